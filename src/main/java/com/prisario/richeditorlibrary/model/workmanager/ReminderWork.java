package com.prisario.richeditorlibrary.model.workmanager;

public class ReminderWork {
}
