package com.dalbenia.vikas.model;

/**
 * One entry of a conversation's "docs" list. No field of it is read, so Gson maps nothing here.
 */
public class Doc {
}
