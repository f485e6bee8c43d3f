package push;

public class PushParams {
}
