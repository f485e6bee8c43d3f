package model;

public class PushItem {
}
