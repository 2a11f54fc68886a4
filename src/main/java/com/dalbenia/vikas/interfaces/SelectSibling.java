package com.dalbenia.vikas.interfaces;

/**
 * Reports the sibling chosen to be added, by enrollment id; 0 when the choice is cleared.
 */
public interface SelectSibling {
    void selectSibling(int studentEnrollmentId);
}
