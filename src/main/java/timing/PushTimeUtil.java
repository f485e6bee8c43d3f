package timing;

public class PushTimeUtil {
}
