package com.tornevo.core.model;

/** A quiz shown by the quiz screens; the test-series screens take it and ignore it. */
public class NewQuizDataItem {
}
