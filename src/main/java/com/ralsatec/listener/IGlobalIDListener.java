package com.ralsatec.listener;

public interface IGlobalIDListener {
    void onResult(String first, String second);
}
