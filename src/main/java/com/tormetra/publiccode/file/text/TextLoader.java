/*
 * Sets up text loading by wrapping the given string in a TextRequest reader and handing that
 * reader and an empty book list to the listener. Only then does it start a TextParser, which works
 * with the load callback and the same listener.
 */
package com.tormetra.publiccode.file.text;

import com.tormetra.publiccode.reader.callback.BookInfo;
import com.tormetra.publiccode.reader.callback.LoadCallback;
import com.tormetra.publiccode.reader.callback.PageReader;
import com.tormetra.publiccode.common.filetools.DebugLog;
import com.tormetra.publiccode.txtredbook.main.MessageListener;
import com.tormetra.publiccode.txtredbook.main.TextRequest;

import java.util.ArrayList;

public class TextLoader {
    private String tag = "FileDataLoadTask";
    public void loadText(String str, MessageListener messageListener, LoadCallback loadCallback){
        PageReader reader = new TextRequest();
        ArrayList<BookInfo> bookList = new ArrayList<>();
        DebugLog.log(tag,"start read text");

        // Concatenating with an empty string means a null input becomes the text "null" instead of
        // a null source.
        reader.setSource("" + str);

        messageListener.setSelection(reader);
        messageListener.setItems(bookList);
        // Parsing starts only after the listener holds the reader and list.
        TextParser mTextParser = new TextParser();
        mTextParser.parse(loadCallback, messageListener);
    }
}
