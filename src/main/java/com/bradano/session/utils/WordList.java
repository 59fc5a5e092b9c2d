package com.bradano.session.utils;

/**
 * One row of CustomAdapter.
 */
public class WordList {
}
