package remote;

public class ConfigFetcher {
}
