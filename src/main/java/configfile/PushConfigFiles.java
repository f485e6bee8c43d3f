package configfile;

public class PushConfigFiles {
}
