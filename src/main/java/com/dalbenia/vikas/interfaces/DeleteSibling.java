package com.dalbenia.vikas.interfaces;

/**
 * Asks the sibling list's host to remove the sibling account with this enrollment id.
 */
public interface DeleteSibling {
    void deleteSibling(int siblingStudentEnrollmentId);
}
