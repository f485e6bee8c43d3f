package config;

public class PushConfig {
}
