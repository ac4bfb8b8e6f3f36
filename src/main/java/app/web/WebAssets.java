/*
 * Produces two fixed text assets for a web view: an HTML page shown when a page is not found, and
 * a JavaScript snippet that replaces navigator.geolocation methods. The page is built by plain
 * concatenation, and the caller's reload address is its only variable part, passed through the
 * private escaper before it goes into an inline click handler. The script holds no Java state; all
 * of its state lives in the page on window._telteren.geolocation, and each request leaves through
 * window.WebViewJavascriptBridge.callHandler with a JSON string. The script only takes effect once
 * it has been evaluated in the page, and the bridge object must exist by the time the page calls
 * any replaced geolocation method, since it is looked up only at call time. The native side
 * answers a getCurrentPosition request by calling list[listIndex][0] for success or
 * list[listIndex][1] for failure, using the listIndex it was sent.
 */
package app.web;

/**
 * All members are static, so the class serves only as a holder, and being abstract it cannot be
 * instantiated directly.
 */
public abstract class WebAssets {

    /**
     * Returns the complete document as one string, with the charset, viewport and robots meta tags
     * and all CSS inline. The only network content is the picture, which is embedded as a data
     * URI, so the page can render even when the failed address is unreachable. A null reloadURL
     * passes through String.valueOf(Object) in the escaper and becomes the text "null", so the
     * button then navigates to a relative address named null. The dark-mode media block only
     * overrides colours, borders and the image filter; sizes and layout come from the rules above
     * it. The .content box is 205px tall with top at 50% and margin-top of -150px, so it runs from
     * 150px above the vertical middle to 55px below it. The header padding uses
     * env(safe-area-inset-*), which the viewport-fit=cover meta tag turns on for notched screens.
     */
    public static String notFoundPage(String reloadURL) {
        // reloadURL is spliced in between single quotes inside a double-quoted onclick attribute,
        // so it has to survive both HTML attribute decoding and JS string parsing. That is why it
        // goes through escapeForInlineScript rather than being inserted as is. For example,
        // /page?a=1&b=2 is written as /page?a=1&amp;b=2. The browser decodes that back to & before
        // the handler runs, and location.href then receives the original text. Any change to the
        // quoting around the insertion point, such as switching the attribute to single quotes,
        // would need a matching change in the escaper. Clicking Reload only assigns location.href
        // and does not call location.reload(), so it loads whatever address was passed in, not
        // necessarily the current one.
        return "<!DOCTYPE HTML>\n" +
                "<html>\n" +
                "\n" +
                "<head>\n" +
                "    <meta charset=\"UTF-8\" />\n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, viewport-fit=cover\">\n" +
                "    <meta name=\"robots\" content=\"none\" />\n" +
                "    <title>404 Not Found</title>\n" +
                "    <style>\n" +
                "        html,\n" +
                "        body {\n" +
                "            width: 100%;\n" +
                "            height: 100%;\n" +
                "            margin: 0;\n" +
                "            padding: 0;\n" +
                "            background-color: #F5F7FA;\n" +
                "        }\n" +
                "\n" +
                "        img {\n" +
                "            width: 228px;\n" +
                "            height: 132px;\n" +
                "        }\n" +
                "\n" +
                "        .header {\n" +
                "            width: 100%;\n" +
                "            height: 40px;\n" +
                "            background-color: #2A95FF;\n" +
                "            text-align: center;\n" +
                "            line-height: 40px;\n" +
                "            color: #F2F2F7;\n" +
                "            font-size: 22px;\n" +
                "            font-weight: bold;\n" +
                "            padding-top: env(safe-area-inset-top);\n" +
                "            padding-left: env(safe-area-inset-left);\n" +
                "            padding-right: env(safe-area-inset-right);\n" +
                "        }\n" +
                "\n" +
                "        .button {\n" +
                "            margin: 0 auto;\n" +
                "            width: 152.5px;\n" +
                "            height: 40px;\n" +
                "            background-color: #2A95FF;\n" +
                "            color: #ffffff;\n" +
                "            border-radius: 4px;\n" +
                "            line-height: 40px;\n" +
                "            text-align: center;\n" +
                "            margin-top: 33px;\n" +
                "        }\n" +
                "\n" +
                "        .content {\n" +
                "            width: 228px;\n" +
                "            height: 205px;\n" +
                "            margin: 0 auto;\n" +
                "            position: relative;\n" +
                "            top: 50%;\n" +
                "            margin-top: -150px;\n" +
                "        }\n" +
                "\n" +
                "        @media screen and (prefers-color-scheme: dark) {\n" +
                "\n" +
                "            html,\n" +
                "            body {\n" +
                "                background-color: #1C1C1E;\n" +
                "            }\n" +
                "\n" +
                "            img {\n" +
                "                -webkit-filter: grayscale(100%);\n" +
                "                -moz-filter: grayscale(100%);\n" +
                "                -ms-filter: grayscale(100%);\n" +
                "                -o-filter: grayscale(100%);\n" +
                "                filter: grayscale(100%);\n" +
                "                filter: #707070;\n" +
                "            }\n" +
                "\n" +
                "            .header {\n" +
                "                background-color: #2C2C2E;\n" +
                "                border-bottom-style: solid;\n" +
                "                border-width: 0.5px;\n" +
                "                border-color: #6A6A70;\n" +
                "            }\n" +
                "\n" +
                "            .button {\n" +
                "                color: #2A95FF;\n" +
                "                background-color: #1C1C1E;\n" +
                "                border-style: solid;\n" +
                "                border-width: 1px;\n" +
                "                border-color: #2A95FF;\n" +
                "            }\n" +
                "        }\n" +
                "    </style>\n" +
                "</head>\n" +
                "\n" +
                "<body>\n" +
                "    <div class=\"header\"> 404 </div>\n" +
                "    <div class=\"content\">\n" +
                "        <img\n" +
                "            src=\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAcgAAAEICAYAAADbSWReAAAAAXNSR0IArs4c6QAAAERlWElmTU0AKgAAAAgAAYdpAAQAAAABAAAAGgAAAAAAA6ABAAMAAAABAAEAAKACAAQAAAABAAAByKADAAQAAAABAAABCAAAAABWQLAKAABu9ElEQVR42u19B5xcdbV/4G/3WUEeKE+jxCSzM7skRimiz6iI5anPtnbBihWxoD77WlB4QAK7UzfZXYIIGhWxIOhDYwMVEbDQpKmgiNTQErKZOf/vO8+BoU9boC9/5Nf/7eSfHLhAMfDuMBMs2I1fjw16OZJ1DC/iPPfvVMEg3UQ9YvJ9K4Wj4v8wSn6mtlsGuLnbUVAi/0dHkk0cyF5HKZpfh33NUDRNRMx2iHmMbqpHHgBg6FZG4jzr5ZD7MuqtYJ2sb9bbKJmKaNPbrXUcOaVV3+CidGRxh04pPoTGf9mlr2HZG0O2l2HZhkk8cLtIcdxS4Pl8Vnt53bWn5vsJcHGlsGQGsqLLHEkdGoG/ZTKmAVGHTeWPZQ13tHs9KjBYIHgfVeKG9OSKq8ynaJrXgUfR+XcCSFbd5KoNQOtNc+O+ghE2NfRXWmb1qWKgFzPJKjLYlM9MMKgzwP9phyKopgpJrz++qXcBDK7ws/zgtxeDK+qeNZ0brbQknI2yOl6V4rEr8PMdbZ+m5ga+3MIYjRvuEYKK5OMrRzo4X3tf+uTFN0wdDRM2d2FAp79F/M5T4Ve+ISiscopY0scIe1iC2l9C4bg3xb3JXTnz0WWcCkMDQ0kZkmU9uK+n8iuP9bRcdaE5HY9HHKVkQjP7X6dtEH41R6wOIn9YlNyuBIbuotgeXvWQjFAkcSP0DXxzYh4MU4DaGB4W9q7h/ho+8m0ssjxlk+u5wnTiCx7K+BbLsAqnNTCQR4ZlyCcYkJRnqWcs6H5xvbCL8g8bT5+J4VDmuxBz3GwmtzNrQ5NG++tMPD/eagHsnCdPJ5bnw4LLlKGNJEiZQfNnlYnPv3eX5XTZvpoYHHIBMRf1l+K9rDfP/QKGg8NPVffTQ+5gpkYpZHBRdCdwHxcC9bZlozlA7mKLJe7VhB+GSxWZ/jvEQSwxr0vrAaq0+fFIiP7a8ZDA5yD6yt9ZDUwZKIQIfJWMcvXunQXF4q+8iXfUDo1KSjOolWcwLIfDJ15B1o2vtjdK+SNuMBkMR8G0Pxc/qqhuUp6FAB5S9bDtq9SpOMl9BpZlyBUPm9xOvS8l4kFvxiSxUsMV97pOrq5jhRvbbBZp0tAOuZ5LrYzkx79vQ2tfR+V2sdPPjTE9UqqK/KdlRzfFXj9ZNcjudy2/iu3zUDQB3TLhN9H2vMXyCIFTqtxvpqo5X7rOqGvhbWdVnijLZvzE4ozK5wGcZN6y5g8f6vj45JbnGUnFBv7wJ0W0vmfRFXWZ/pSsCj7rHSlHYqFMjEpeo/J+BhpSE9/o5vs/mi4wbZRMI1h5TNFI9BqSEeo3RKSr4PfFArSCZlOUd2aDEIK7jsonoX95TQi9VX2D26sCcS9wlv/3MzJNNnM1BbcRXxbD3RK2pLBb4lqc8bYgb1x5XWMWm5YDpe2OC+dcvAA4GFrSfS5aTPG5IyTs++4SOlmrWoNQ5b+8wiWRJ3ZtQ6vTylO1a+1U3OcWe+0kjRi/wdo7Ez8RVg7vOyRRx7DoAIgl2B0zXMJO3VvKTxV9Wj33vbvbeMtKW2p1tKQUDWWBpMcPSNmSvnerFvYlA7RXfnWsWZDaSwkiQW1j9jdxFKyBXm1Z8jyPjrXj8OQOHLO8LpiaFmtsgirQQmAZOgaN63rUMiJbOfVuBlK1dTOLWeoQYSqCYiBdKs6NvQz7b6rfb7a4PT+cyBKFU8IMprlsAxUEvSXIlaZMuczDs7hDAHzoETP0qHJ9hlRXvL9QgtgaYJr4n7yUqdNB+ab8a7ZUSavHzbV3m+RxLR37R72SetrJVFLgnCWeUzyWGIkbs/aeNRDdcdvTsQF5tFrWu6oRC80WhnlXutVTcZQXk91tcxcVyMeaUH25jN4jZlb9Lr7hbrZHqeLVsMnm3g0xEl6Jhy6vjqyUTdT7Xs6nqpVpl2Np9X95NwnYYujdz0ZlBmMdIGyzqm4pRkkN2RUoM+iTJKk8tWJCMxfs5ZKBUNvmOzYopmSb1sSUcTUCubx/3aUcAWb8mlKgRdRNuakxdDefgpV3/ZmYjgqQNNFqVcKdDVefDoNfkUvt0qKAgR9WolnMnQkGbrPEmqLPWYlCbvZsbSwBAjZnH5kmRx1wZm0G+GfOeJWsVD/wjp6Zq92bRYN4Xb+SAkL1q9iR/3J+VKo+UJanuE0nWtGqjZ2zDidIWGVqfs0JeBZMcZNuVNkJ9/hOZpTW8MT7lONpYJBhu9kTpWgqCAt7TbVXbDpVtQgk8Z7+ReE+pbswmrt+FikmXNXtNJHtlxdEXWsj3AQ6ebxwm4NKZ/M9ZTPH1ziArQl51lqdsvrSoNbMQdcwZ1pdvxk26W3uuJ0HpZN0aLj0rgvayy5Emk5oOQf1zJQdBfHvmaw6AJUNO6ycUvXqvM1AH2k26HQGusGU3N9ppHv0mB8dM8KzVxnGsvYHNyabS4Z4kDSlmSEUJXKEk12IVDbFN4KXMtXi2bxxspEeYL8jiMhHD5/c2ZbjPZ3Uu8WxM9Eow4S9grGL7eCcW4DC19C9S+B5v3vmyD8Rx4zQ50v1TTaNGNeGTsGsuIJ1o8j0exKwaNI2OvzvoeU8BLFAVVtxU0tQRTNN0OjJrwuqXfu0UK6jIxv4qaXcbFS6XhDpOEI0zdiN9r66HqXh8T+0NNedJ9LnrOHc9lQ5vs2jhtrOhqW/Kq3jpN3AqbLAfsgDa3KWKTo2Rvc0E3HR05FaRbO0xMXMqtWU6v4SUw5Fqo5TXhNe2Eipx7/Up5/T5N7bgjFXQAAAAAASUVORK5CYII=\" />\n"
                +
                "\n" +
                "        <div class=\"button\" onclick=\"location.href='" + escapeForInlineScript(reloadURL) + "'\"> Reload </div>\n" +
                "    </div>\n" +
                "\n" +
                "</body>\n" +
                "\n" +
                "</html>";
    }

    // Escapes a value for use inside a single-quoted JS string within a double-quoted HTML attribute.
    private static String escapeForInlineScript(String value) {
        // The order matters in two ways. Backslash is escaped first, so the backslashes added for
        // quotes and newlines are not doubled again. The JS escapes run before the HTML entity
        // escapes, because the browser decodes entities in the attribute before the script parser
        // sees the string. Within the entity group, "&" goes first, or the "&quot;", "&lt;" and
        // "&gt;" just produced would become "&amp;quot;" and so on. For example, O'Brien"x becomes
        // O\'Brien&quot;x.
        return String.valueOf(value)
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("&", "&amp;")
                .replace("\"", "&quot;")
                .replace("<", "&lt;")
                .replace(">", "&gt;");
    }

    public static String geolocationBridgeScript() {
        // window._telteren keeps any other namespaces already on it. The geolocation entry itself is
        // rebuilt, so each run of the script resets the id counter, the watch list and the pending
        // callbacks. The shared id is incremented before use, so the first request gets listIndex
        // 2. It wraps back to 1 at 999999999000000, which stays below 2^53 and so remains an exact
        // integer in a JS number. getCurrentPosition stores a success wrapper at list[id][0] and
        // an error wrapper at list[id][1], and the native side addresses them through listIndex.
        // watchPosition instead stores the raw arguments object under its listIndex. It also
        // returns a watch ID from Math.floor(1000 + Math.random() * 8999), which lies in
        // 1000..9998. Of the options object, only timeout, maximumAge and enableHighAccuracy are
        // copied, and only when defined. clearWatch serialises its arguments object, which
        // JSON.stringify renders with index keys, for example {"arg":{"0":4321}}.
        return "window._telteren = window._telteren || {};\n" +
                "window._telteren['geolocation'] = {};\n" +
                "window._telteren['geolocation']['id'] = 1;\n" +
                "window._telteren['geolocation']['temp'] = new Array();\n" +
                "window._telteren['geolocation']['list'] = new Object();\n" +
                "navigator.geolocation.getCurrentPosition = function(arg) {\n" +
                "    window._telteren.geolocation.id = window._telteren.geolocation.id + 1;\n" +
                "    if (window._telteren.geolocation.id >= 999999999000000) {\n" +
                "        window._telteren.geolocation.id = 1;\n" +
                "    }\n" +
                "    var data = new Object();\n" +
                "    const arg1 = arguments[0];\n" +
                "    const arg2 = arguments[1];\n" +
                "    const listIndex = window._telteren.geolocation.id;\n" +
                "    window._telteren.geolocation.list[window._telteren.geolocation.id] = new Object()\n" +
                "    window._telteren.geolocation.list[window._telteren.geolocation.id][0] = function (result) {\n" +
                "        arg1(result);\n" +
                "        delete window._telteren.geolocation.list[listIndex];\n" +
                "    }\n" +
                "    window._telteren.geolocation.list[window._telteren.geolocation.id][1] = function (result) {\n" +
                "        arg2(result);\n" +
                "        delete window._telteren.geolocation.list[listIndex];\n" +
                "    }\n" +
                "    //arguments;\n" +
                "    data['listIndex'] = window._telteren.geolocation.id;\n" +
                "    if (arguments[2] !== undefined) {\n" +
                "        if(arguments[2].timeout !== undefined) {\n" +
                "            data['timeout'] = arguments[2].timeout;\n" +
                "        }\n" +
                "        if (arguments[2].maximumAge !== undefined) {\n" +
                "            data['maximumAge'] = arguments[2].maximumAge;\n" +
                "        }\n" +
                "        if (arguments[2].enableHighAccuracy != undefined) {\n" +
                "            data['enableHighAccuracy'] = arguments[2].enableHighAccuracy;\n" +
                "        }\n" +
                "    }\n" +
                "    window.WebViewJavascriptBridge.callHandler('location2getCurrentPosition', JSON.stringify(data), 'location2getCurrentPosition');\n"
                +
                "};\n" +
                "navigator.geolocation.watchPosition = function(arg) {\n" +
                "    var _getTelterenWatchID = function () {\n" +
                "        var newWatchID = Math.floor(1000 + Math.random() * (9999 - 1000));\n" +
                "        for (var id in window._telteren.geolocation.temp) {\n" +
                "            if (newWatchID == id) {\n" +
                "                return _getTelterenWatchID();\n" +
                "            }\n" +
                "        }\n" +
                "        return newWatchID;\n" +
                "    };\n" +
                "    var watchID = _getTelterenWatchID();\n" +
                "    window._telteren.geolocation.temp.push(watchID);\n" +
                "    var data = new Object();\n" +
                "    data['watchID'] = watchID;\n" +
                "    window._telteren.geolocation.id = window._telteren.geolocation.id + 1;\n" +
                "    if (window._telteren.geolocation.id >= 999999999000000) {\n" +
                "        window._telteren.geolocation.id = 1;\n" +
                "    }\n" +
                "    window._telteren.geolocation.list[window._telteren.geolocation.id] = arguments;\n" +
                "    data['listIndex'] = window._telteren.geolocation.id;\n" +
                "    if (arguments[2] !== undefined) {\n" +
                "        if(arguments[2].timeout !== undefined) {\n" +
                "            data['timeout'] = arguments[2].timeout;\n" +
                "        }\n" +
                "        if (arguments[2].maximumAge !== undefined) {\n" +
                "            data['maximumAge'] = arguments[2].maximumAge;\n" +
                "        }\n" +
                "        if (arguments[2].enableHighAccuracy != undefined) {\n" +
                "            data['enableHighAccuracy'] = arguments[2].enableHighAccuracy;\n" +
                "        }\n" +
                "    }\n" +
                "    window.WebViewJavascriptBridge.callHandler('location2watchPosition', JSON.stringify(data), 'location2watchPosition');\n"
                +
                "    return watchID;\n" +
                "};\n" +
                "navigator.geolocation.clearWatch = function(arg) {\n" +
                "    var data = new Object();\n" +
                "    data['arg'] = arguments;\n" +
                "    window.WebViewJavascriptBridge.callHandler('location2clearWatch', JSON.stringify(data), 'location2clearWatch');\n"
                +
                "};";
    }

}
