package com.telteren.http;

import okhttp3.MediaType;

public abstract class MediaTypes {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
}
