/*
 * Records every share and login outcome the game is told about, printing each one and keeping it
 * in order in a public list so a run can be checked afterwards.
 */
package com.base.socializelib.example;

import com.base.socializelib.interfcace.ILoginListener;
import com.base.socializelib.interfcace.ShareLisener;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's share and login listener: prints each result and keeps it in results.
 */
public class Recorder implements ShareLisener, ILoginListener {
    /**
     * Entries are kept in arrival order, each starting with the callback's name.
     */
    public final List<String> results = new ArrayList<>();

    private void add(String result) {
        results.add(result);
        System.out.println("listener: " + result);
    }

    @Override
    public void onSuccess(String media, int code) {
        add("onSuccess " + media + " " + code);
    }

    @Override
    public void onFailure(String media, int code, String msg) {
        // There are two onFailure overloads. This one carries a numeric code and the other does
        // not, and the text recorded differs to match.
        add("onFailure " + media + " " + code + " " + msg);
    }

    @Override
    public void onCancel(String media, int code) {
        add("onCancel " + media + " " + code);
    }

    @Override
    public void onFailure(String media, String msg) {
        add("onFailure " + media + " " + msg);
    }

    @Override
    public void onWeChatLoginSuccess(String code) {
        add("onWeChatLoginSuccess " + code);
    }

    @Override
    public void onQQLoginSuccess(String response) {
        add("onQQLoginSuccess " + response);
    }

    @Override
    public void onBiliLoginSuccess(String code) {
        add("onBiliLoginSuccess " + code);
    }

    @Override
    public void onAppLoginSuccess(String code) {
        add("onAppLoginSuccess " + code);
    }
}
