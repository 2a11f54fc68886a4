package com.dalbenia.vikas.interfaces;

import com.dalbenia.vikas.model.MenuModelClass;

/**
 * Opens the screen of a tapped menu.
 */
public interface MoveToMenu {
    void moveToMenu(MenuModelClass menu);
}
