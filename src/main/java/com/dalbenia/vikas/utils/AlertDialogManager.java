package com.dalbenia.vikas.utils;

// LoginActivity keeps one in a field and uses none of it; it shows its dialogs itself.
public class AlertDialogManager {
}
