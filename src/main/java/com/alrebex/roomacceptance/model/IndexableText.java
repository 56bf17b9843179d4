/*
 * Lets list items supply the text they are shown and indexed by through getText.
 */
package com.alrebex.roomacceptance.model;

/**
 * 列表中可显示（并据以索引）的一段文字
 */
public interface IndexableText {

    String getText();
}
