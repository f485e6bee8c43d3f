package thread;

public class AppExecutors {
}
