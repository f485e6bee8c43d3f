package setup;

public class PushSetup {
}
