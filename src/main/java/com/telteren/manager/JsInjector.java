/*
 * Copies an input stream into a destination file, and when that file's name ends in ".html" it
 * first inserts a fixed script block into the markup. injectIntoFile is the entry point: HTML
 * destinations go through injectFromHtmlStream, which reads the whole stream into a String and
 * passes it to injectIntoHtmlString, while every other name is copied byte for byte by copyStream.
 * injectIntoHtmlString inserts the script after the head tag if one is found, else after the html
 * tag inside a new head element, else writes the text unchanged. All methods are static and keep
 * no state between calls.
 */
package com.telteren.manager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.FileUtil;
import app.util.Logger;
import app.util.StreamUtils;
import app.util.StringUtil;

/**
 * Inject the Javascript API into HTML files.
 */
public abstract class JsInjector {

    /**
     * Copy data from an InputStream into an OutputStream. Both streams are closed afterwards.
     * @param in  (InputStream)
     * @param out (OutputStream)
     */
    public static void copyStream(InputStream in, OutputStream out) {
        // One 8192-byte array is reused for every pass, and its size matches both the read length
        // and the capacity given to the buffered wrappers.
        byte[] buffer = new byte[8192];
        int size;
        // Both arrays of the copy go through buffered wrappers, and closing a wrapper also closes
        // the stream it wraps. So after this method returns, the caller's own in and out streams
        // are closed as well and must not be reused.
        BufferedInputStream bin = new BufferedInputStream(in, 8192);
        BufferedOutputStream bout = new BufferedOutputStream(out, 8192);
        try {
            // read returns -1 only at end of stream, and otherwise the number of bytes it filled.
            // Writing exactly size bytes matters for a short last pass. For example, with a
            // 10000-byte source, the first pass writes 8192 bytes and the second writes 1808, not
            // a full 8192 that would repeat stale bytes from the first pass.
            while ((size = bin.read(buffer, 0, 8192)) != -1) {
                bout.write(buffer, 0, size);
            }
            // Flushing inside the try moves the last partial buffer to the underlying stream. A
            // write error raised at this point then reaches the catch below instead of surfacing
            // only during close.
            bout.flush();
        } catch (IOException ex) {
            // A read or write failure is printed and not rethrown. The method returns normally,
            // and the destination holds whatever bytes were written before the failure.
            ex.printStackTrace();
        } finally {
            // Each close has its own try, so a failure while closing the output still lets the
            // input be closed next.
            try {
                // This also closes the caller's OutputStream, for example the FileOutputStream
                // that injectIntoFile opens for the destination file.
                bout.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            try {
                // This also closes the caller's InputStream, so the source cannot be read again
                // after the copy.
                bin.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Read an HTML stream, insert the JS Api into it and write the result to a file.
     * 
     * @param in HTML file stream (InputStream)
     * @param out destination file (File)
     */
    private static void injectFromHtmlStream(InputStream in, File out) {
        // The whole document is held in memory as one String, because the insert position has to
        // be searched for in the complete text before anything is written.
        String htmlString = StreamUtils.readStreamAsString(in);
        // All writing to out happens inside injectIntoHtmlString, including the case where no tag
        // is found and the text is written unchanged.
        injectIntoHtmlString(htmlString, out);
    }

    /**
     * Injects the JavaScript API into an HTML string for WebView bridge communication.
     * 
     * It first attempts to inject right after an existing <head> tag. If no <head> tag is found, it
     * injects a new head with the API after an existing <html> tag. If neither tag is found, it writes
     * the original HTML unchanged.
     * 
     * @param inputString Original HTML string to process
     * @param out Destination file to write modified HTML
     */
    public static void injectIntoHtmlString(String inputString, File out) {
        // htmlTag is assigned only inside the else-if condition below, so the html lookup runs
        // only when no head tag was found.
        String htmlTag;
        // A blank result from findHtmlTag, as judged by StringUtil.isBlank, is treated as "no head
        // tag" and sends control on to the html branch.
        String headTag = StringUtil.findHtmlTag(inputString, "head");
        // The branches are tried in order: head, then html, then none. Only one of them writes to
        // out, and each of them writes the whole file.
        if (!StringUtil.isBlank(headTag)) {
            // indexOf returns the first occurrence of the exact tag text, so the script goes just
            // past the first place that text appears in the document.
            int headTagIndex = inputString.indexOf(headTag);
            // The inserted text defines a global object telteren whose leaves are arrays of
            // parameter names. The trailing loadTelterenApi() call walks it recursively and
            // replaces each array leaf with a generated function through eval. For example,
            // telteren.v2.http.request becomes function(options){ return
            // telterenJavascriptBridge(options, "telteren.v2.http.request") }. The arrays
            // themselves are never read by the loader, so only their keys decide which functions
            // exist. The loader also resets window.telterenApi_ID to 0 and empties
            // telterenApiHandle and telterenApiHandleData.
            StringBuffer returnValue = new StringBuffer(inputString);
            // The offset is the end of the opening tag. For "<html><head><title>", the head tag
            // sits at index 6 with length 6, so the script goes in at offset 12, right before
            // "<title>". In the generated bridge, a user agent without " Telteren" causes a throw
            // with code Not_In_Telteren_App. A non-object, defined options value is logged and
            // causes a throw with code Missing_Parameters. Without async true, the call goes to
            // callHandlerSync and its reply is JSON-parsed. It returns result.data alone when data
            // is the only key, returns the whole object when other keys exist, and throws
            // result.error when data is undefined.
            returnValue.insert(headTagIndex + headTag.length(),

                    "<script>\n" +

                    "var telteren = {\n" +
                    "    \"canUse\": [\"apiName\"],\n" +
                    "    \"version\": {\n" +
                    "        \"latest\": [],\n" +
                    "        \"list\": []\n" +
                    "    },\n" +
                    "    \"v2\": {\n" +
                    "        \"events\": {\n" +
                    "            \"subscribe\": [\"eventName\", \"callback\"],\n" +
                    "            \"unsubscribe\": [\"eventName\", \"callback\"]\n" +
                    "        },\n" +
                    "        \"fileManager\": {\n" +
                    "            \"clear\": [],\n" +
                    "            \"file\": {\n" +
                    "                \"copyTo\": [\"path\", \"fileName\", \"toPath\"],\n" +
                    "                \"move\": [\"path\", \"fileName\", \"toPath\"],\n" +
                    "                \"open\": [\"url\", \"header\", \"fileName\"],\n" +
                    "                \"read\": [\"path\", \"fileName\"],\n" +
                    "                \"remove\": [\"path\", \"fileName\"],\n" +
                    "                \"rename\": [\"path\", \"fileName\", \"newFileName\"],\n" +
                    "                \"write\": [\"path\", \"fileName\", \"value\"]\n" +
                    "            },\n" +
                    "            \"folder\": {\n" +
                    "                \"copyTo\": [\"path\", \"folderName\", \"toPath\"],\n" +
                    "                \"create\": [\"path\", \"folderName\"],\n" +
                    "                \"list\": [\"path\", \"onlyShowFiles\"],\n" +
                    "                \"move\": [\"path\", \"folderName\", \"toPath\"],\n" +
                    "                \"remove\": [\"path\", \"folderName\"],\n" +
                    "                \"rename\": [\"path\", \"folderName\", \"newFolderName\"]\n" +
                    "            }\n" +
                    "        },\n" +
                    "        \"http\": {\n" +
                    "            \"getNetworkType\": [],\n" +
                    "            \"request\": [\"url\", \"method\", \"body\", \"header\", \"isUrlEncoded\", \"timeout\"]\n" +
                    "        },\n" +
                    "        \"localNotification\": {\n" +
                    "            \"create\": [\"title\", \"body\", \"redirectUrl\", \"notificationID\", \"triggerTime\"],\n" +
                    "            \"list\": [],\n" +
                    "            \"remove\": [\"notificationID\"]\n" +
                    "        },\n" +
                    "        \"pushNotification\": {\n" +
                    "            \"getToken\": [],\n" +
                    "            \"list\": [\"limit\", \"cursor\", \"sort\"],\n" +
                    "            \"setStatus\": [\"messageIDs\", \"read\"],\n" +
                    "            \"subscribe\": [\"credentials\"],\n" +
                    "            \"unsubscribe\": [\"credentials\"]\n" +
                    "        },\n" +
                    "        \"SQLite\": {\n" +
                    "            \"query\": [\"sql\"]\n" +
                    "        },\n" +
                    "        \"system\": {\n" +
                    "            \"checkPrivacyAccess\": [\"name\"],\n" +
                    "            \"getNativeAppInfo\": [],\n" +
                    "            \"getOSInfo\": [],\n" +
                    "            \"exit\":[],\n" +
                    "            \"isJailbroken\":[],\n" +
                    "            \"fontSize\":[],\n" +
                    "            \"isPhysicalKeyboardConnected\":[]," +
                    "            \"h5App\": {\n" +
                    "                \"getInfo\": [],\n" +
                    "                \"isVisible\": [],\n" +
                    "                \"activate\": [],\n" +
                    "                \"obsolete\": [],\n" +
                    "                \"setIdentifier\": [\"identifier\"],\n" +
                    "                \"setSupportedOrientations\": [\"deviceOrientation\"],\n" +
                    "                \"setSettings\": [\"settings\"],\n" +
                    "                \"reload\": [\"loadingImage\"],\n" +
                    "                \"getSettings\": []\n" +
                    "            }\n" +
                    "        },\n" +
                    "        \"ui\": {\n" +
                    "            \"coverView\": {\n" +
                    "                \"hide\": [],\n" +
                    "                \"show\": []\n" +
                    "            },\n" +
                    "            \"oAuthView\": {\n" +
                    "                \"show\": [\"loginUrl\", \"clientID\", \"clientSecret\", \"redirectUri\", \"responseType\", \"scope\", \"state\", \"required\"]\n" +
                    "            },\n" +
                    "            \"settingsView\": {\n" +
                    "                \"show\": []\n" +
                    "            },\n" +
                    "            \"shareView\": {\n" +
                    "                \"show\": [\"text\", \"image\", \"url\", \"document\", \"fileName\", \"header\"]\n" +
                    "            },\n" +
                    "            \"statusBar\": {\n" +
                    "                \"backgroundColor\":[\"color\"],\n" +
                    "                \"show\": [],\n" +
                    "                \"hide\": [],\n" +
                    "                \"textColor\": [\"color\"]\n" +
                    "            },\n" +
                    "            \"touchPoint\": {\n" +
                    "                \"config\": {\n" +
                    "                    \"getCustomTouchPoint\": [],\n" +
                    "                    \"getDefaultTouchPoint\": [],\n" +
                    "                    \"setCustomTouchPoint\": []\n" +
                    "                },\n" +
                    "                \"disableAutoShow\": [],\n" +
                    "                \"enableAutoShow\": [],\n" +
                    "                \"hide\": [],\n" +
                    "                \"show\": [],\n" +
                    "                \"showCustomTouchPoint\": [],\n" +
                    "                \"showDefaultTouchPoint\": [],\n" +
                    "                \"showNativeTouchPoint\": []\n" +
                    "            },\n" +
                    "            \"webView\": {\n" +
                    "                \"captureScreen\": [\"saveToAlbum\"],\n" +
                    "                \"disableBackForwardNavigation\": [],\n" +
                    "                \"enableBackForwardNavigation\": [],\n" +
                    "                \"disableScroll\": [],\n" +
                    "                \"enableScroll\": [],\n" +
                    "                \"enableAutoHeight\": [],\n" +
                    "                \"goBack\": []\n" +
                    "            }\n" +
                    "        },\n" +
                    "        \"utilities\": {\n" +
                    "            \"camera\": {\n" +
                    "                \"start\": [\"ratio\", \"scale\"]\n" +
                    "            },\n" +
                    "            \"qrCodeScanner\": {\n" +
                    "                \"scan\": [\"continuousScan\", \"usesFrontCamera\"]\n" +
                    "            },\n" +
                    "            \"audioRecorder\": {\n" +
                    "                \"start\": [],\n" +
                    "                \"stop\": []\n" +
                    "            },\n" +
                    "            \"feedbackGenerator\": {\n" +
                    "                \"impact\": [],\n" +
                    "                \"selection\": [],\n" +
                    "                \"notification\": []\n" +
                    "            }\n" +
                    "        }\n" +
                    "    }\n" +
                    "}\n" +
                    "\n" +
                    "function telterenJavascriptBridge(options, api) {\n" +
                    "    if (navigator.userAgent.search(\" Telteren\") == -1) {\n" +
                    "        throw { status: false, code: \"Not_In_Telteren_App\", title: \"Not in Examplo app\", detail: \"Please run in the examplo app.\" }\n" +
                    "        return\n" +
                    "    }\n" +
                    "    if (typeof (options) !== \"object\" && typeof (options) !== \"undefined\") {\n" +
                    "        console.log(\"options error, not object. (\" + typeof (options) + \")\")\n" +
                    "        throw { status: false, code: \"Missing_Parameters\", title: \"Missing Parameters\", detail: \"The parameter needs to be an \\\"object\\\" type\" }\n" +
                    "    }\n" +
                    "    if (options !== undefined && options.async !== undefined && options.async === true) {\n" +
                    "        return new Promise((resolve, reject) => {\n" +
                    "                           const thisId = telterenApi_ID++\n" +
                    "                           const callback = function (result) {\n" +
                    "                               if (result.hasMore === true) {\n" +
                    "                                   if ( typeof(telterenApiHandleData[thisId]) === \"undefined\" ) {\n" +
                    "                                       telterenApiHandleData[thisId] = result.data\n" +
                    "                                   } else {\n" +
                    "                                       if ( typeof(result.data) === \"string\" ) {\n" +
                    "                                           telterenApiHandleData[thisId] = telterenApiHandleData[thisId] + result.data\n" +
                    "                                       } else if ( Array.isArray(result.data) === true ) {\n" +
                    "                                           telterenApiHandleData[thisId].push.apply(telterenApiHandleData[thisId],result.data)\n" +
                    "                                       } else if ( typeof(result.data) === \"object\" ) {\n" +
                    "                                           if (result.data != undefined) {\n" +
                    "                                               telterenApiHandleData[thisId] = Object.assign(telterenApiHandleData[thisId], result.data)\n" +
                    "                                           }\n" +
                    "                                       }\n" +
                    "                                   }\n" +
                    "                               } else {\n" +
                    "                                   if ( typeof(telterenApiHandleData[thisId]) !== \"undefined\" ) {\n" +
                    "                                       result.data = telterenApiHandleData[thisId]\n" +
                    "                                       delete result.hasMore\n" +
                    "                                   }\n" +
                    "                                   if (result.data != undefined) {\n" +
                    "                                       if (Object.keys(result).length > 1) {\n" +
                    "                                           resolve(result)\n" +
                    "                                       } else {\n" +
                    "                                           resolve(result.data)\n" +
                    "                                       }\n" +
                    "                                   } else {\n" +
                    "                                       reject(result.error)\n" +
                    "                                   }\n" +
                    "                                   delete telterenApiHandle[thisId]\n" +
                    "                                   delete telterenApiHandleData[thisId]\n" +
                    "                               }\n" +
                    "                           }\n" +
                    "                           telterenApiHandleData[thisId] = undefined\n" +
                    "                           telterenApiHandle[thisId] = callback\n" +
                    "                           window.WebViewJavascriptBridge.callHandler(api, JSON.stringify(options), \"telterenApiHandle[\" + thisId + \"]\")\n" +
                    "                           })\n" +
                    "    } else {\n" +
                    "        const _result = window.WebViewJavascriptBridge.callHandlerSync(api, JSON.stringify(options))\n" +
                    "        const result = JSON.parse(_result)\n" +
                    "        if (result.data !== undefined) {\n" +
                    "            if (Object.keys(result).length > 1) {\n" +
                    "                return result\n" +
                    "            } else {\n" +
                    "                return result.data\n" +
                    "            }\n" +
                    "        } else {\n" +
                    "            throw result.error\n" +
                    "        }\n" +
                    "    }\n" +
                    "};\n" +
                    "function loadTelterenApi() {\n" +
                    "    function evalAPI(theAPIs, keys) {\n" +
                    "        for (key in theAPIs) {\n" +
                    "            const newKeys = keys.slice()\n" +
                    "            newKeys.push(key)\n" +
                    "            if (theAPIs[key].constructor === Object) {\n" +
                    "                evalAPI(theAPIs[key], newKeys)\n" +
                    "            } else if (theAPIs[key].constructor === Array) {\n" +
                    "                const funcName = \"telteren.\" + newKeys.join(\".\")\n" +
                    "                const jsString = funcName + \" = \" + `function (options) {\n" +
                    "                    return telterenJavascriptBridge(options, \"${funcName}\")\n" +
                    "                }\n" +
                    "                `\n" +
                    "                eval(jsString)\n" +
                    "            }\n" +
                    "        }\n" +
                    "    }\n" +
                    "    window.telterenApi_ID = 0\n" +
                    "    window.telterenApiHandle = {}\n" +
                    "    window.telterenApiHandleData = {}\n" +
                    "    evalAPI(telteren, [])\n" +
                    "}\n" +
                    "loadTelterenApi();\n" +
                    "</script>");
            // Only the modified copy is written here. Each call writes out exactly once, from
            // whichever of the three branches runs.
            FileUtil.writeString(out, returnValue.toString());
        } else if (!StringUtil.isBlank(htmlTag = StringUtil.findHtmlTag(inputString, "html"))) {
            // As with head, indexOf places the insert just past the first occurrence of the
            // returned html tag text.
            int htmlTagIndex = inputString.indexOf(htmlTag);
            // The text inserted below matches the head branch's script character for character,
            // only wrapped in head tags. Any change to the API tree or the bridge has to be made
            // in both literals.
            StringBuffer returnValue = new StringBuffer(inputString);
            // With options.async true, the bridge returns a Promise. It takes an id from
            // telterenApi_ID++ (the first call gets 0) and stores its callback as
            // telterenApiHandle[id]. It then passes the string "telterenApiHandle[0]" to
            // callHandler so the native side can call back. Replies with hasMore true accumulate:
            // strings are concatenated, arrays appended in place, and objects merged. On the
            // closing reply, any accumulated value replaces that reply's own data. Chunks "ab" and
            // "cd" then give "abcd". The Promise resolves with data, or with the whole result if
            // it has other keys, and rejects with result.error when data is null or undefined.
            // Both handle entries are then deleted.
            returnValue.insert(htmlTagIndex + htmlTag.length(),
                    "<head><script>\n" +
                            "var telteren = {\n" +
                            "    \"canUse\": [\"apiName\"],\n" +
                            "    \"version\": {\n" +
                            "        \"latest\": [],\n" +
                            "        \"list\": []\n" +
                            "    },\n" +
                            "    \"v2\": {\n" +
                            "        \"events\": {\n" +
                            "            \"subscribe\": [\"eventName\", \"callback\"],\n" +
                            "            \"unsubscribe\": [\"eventName\", \"callback\"]\n" +
                            "        },\n" +
                            "        \"fileManager\": {\n" +
                            "            \"clear\": [],\n" +
                            "            \"file\": {\n" +
                            "                \"copyTo\": [\"path\", \"fileName\", \"toPath\"],\n" +
                            "                \"move\": [\"path\", \"fileName\", \"toPath\"],\n" +
                            "                \"open\": [\"url\", \"header\", \"fileName\"],\n" +
                            "                \"read\": [\"path\", \"fileName\"],\n" +
                            "                \"remove\": [\"path\", \"fileName\"],\n" +
                            "                \"rename\": [\"path\", \"fileName\", \"newFileName\"],\n" +
                            "                \"write\": [\"path\", \"fileName\", \"value\"]\n" +
                            "            },\n" +
                            "            \"folder\": {\n" +
                            "                \"copyTo\": [\"path\", \"folderName\", \"toPath\"],\n" +
                            "                \"create\": [\"path\", \"folderName\"],\n" +
                            "                \"list\": [\"path\", \"onlyShowFiles\"],\n" +
                            "                \"move\": [\"path\", \"folderName\", \"toPath\"],\n" +
                            "                \"remove\": [\"path\", \"folderName\"],\n" +
                            "                \"rename\": [\"path\", \"folderName\", \"newFolderName\"]\n" +
                            "            }\n" +
                            "        },\n" +
                            "        \"http\": {\n" +
                            "            \"getNetworkType\": [],\n" +
                            "            \"request\": [\"url\", \"method\", \"body\", \"header\", \"isUrlEncoded\", \"timeout\"]\n" +
                            "        },\n" +

                            "        \"localNotification\": {\n" +
                            "            \"create\": [\"title\", \"body\", \"redirectUrl\", \"notificationID\", \"triggerTime\"],\n" +
                            "            \"list\": [],\n" +
                            "            \"remove\": [\"notificationID\"]\n" +
                            "        },\n" +
                            "        \"pushNotification\": {\n" +
                            "            \"getToken\": [],\n" +
                            "            \"list\": [\"limit\", \"cursor\", \"sort\"],\n" +
                            "            \"setStatus\": [\"messageIDs\", \"read\"],\n" +
                            "            \"subscribe\": [\"credentials\"],\n" +
                            "            \"unsubscribe\": [\"credentials\"]\n" +
                            "        },\n" +
                            "        \"SQLite\": {\n" +
                            "            \"query\": [\"sql\"]\n" +
                            "        },\n" +
                            "        \"system\": {\n" +
                            "            \"checkPrivacyAccess\": [\"name\"],\n" +
                            "            \"getNativeAppInfo\": [],\n" +
                            "            \"getOSInfo\": [],\n" +
                            "            \"exit\":[],\n" +
                            "            \"isJailbroken\":[],\n" +
                            "            \"fontSize\":[],\n" +
                            "            \"isPhysicalKeyboardConnected\":[]," +
                            "            \"h5App\": {\n" +
                            "                \"getInfo\": [],\n" +
                            "                \"isVisible\": [],\n" +
                            "                \"activate\": [],\n" +
                            "                \"obsolete\": [],\n" +
                            "                \"setIdentifier\": [\"identifier\"],\n" +
                            "                \"setSupportedOrientations\": [\"deviceOrientation\"],\n" +
                            "                \"setSettings\": [\"settings\"],\n" +
                            "                \"reload\": [\"loadingImage\"],\n" +
                            "                \"getSettings\": []\n" +
                            "            }\n" +
                            "        },\n" +
                            "        \"ui\": {\n" +
                            "            \"coverView\": {\n" +
                            "                \"hide\": [],\n" +
                            "                \"show\": []\n" +
                            "            },\n" +
                            "            \"oAuthView\": {\n" +
                            "                \"show\": [\"loginUrl\", \"clientID\", \"clientSecret\", \"redirectUri\", \"responseType\", \"scope\", \"state\", \"required\"]\n" +
                            "            },\n" +
                            "            \"settingsView\": {\n" +
                            "                \"show\": []\n" +
                            "            },\n" +
                            "            \"shareView\": {\n" +
                            "                \"show\": [\"text\", \"image\", \"url\", \"document\", \"fileName\", \"header\"]\n" +
                            "            },\n" +
                            "            \"statusBar\": {\n" +
                            "                \"backgroundColor\":[\"color\"],\n" +
                            "                \"show\": [],\n" +
                            "                \"hide\": [],\n" +
                            "                \"textColor\": [\"color\"]\n" +
                            "            },\n" +
                            "            \"touchPoint\": {\n" +
                            "                \"config\": {\n" +
                            "                    \"getCustomTouchPoint\": [],\n" +
                            "                    \"getDefaultTouchPoint\": [],\n" +
                            "                    \"setCustomTouchPoint\": []\n" +
                            "                },\n" +
                            "                \"disableAutoShow\": [],\n" +
                            "                \"enableAutoShow\": [],\n" +
                            "                \"hide\": [],\n" +
                            "                \"show\": [],\n" +
                            "                \"showCustomTouchPoint\": [],\n" +
                            "                \"showDefaultTouchPoint\": [],\n" +
                            "                \"showNativeTouchPoint\": []\n" +
                            "            },\n" +
                            "            \"webView\": {\n" +
                            "                \"captureScreen\": [\"saveToAlbum\"],\n" +
                            "                \"disableBackForwardNavigation\": [],\n" +
                            "                \"enableBackForwardNavigation\": [],\n" +
                            "                \"disableScroll\": [],\n" +
                            "                \"enableScroll\": [],\n" +
                            "                \"enableAutoHeight\": [],\n" +
                            "                \"goBack\": []\n" +
                            "            }\n" +
                            "        },\n" +
                            "        \"utilities\": {\n" +
                            "            \"camera\": {\n" +
                            "                \"start\": [\"ratio\", \"scale\"]\n" +
                            "            },\n" +
                            "            \"qrCodeScanner\": {\n" +
                            "                \"scan\": [\"continuousScan\", \"usesFrontCamera\"]\n" +
                            "            },\n" +
                            "            \"audioRecorder\": {\n" +
                            "                \"start\": [],\n" +
                            "                \"stop\": []\n" +
                            "            },\n" +
                            "            \"feedbackGenerator\": {\n" +
                            "                \"impact\": [],\n" +
                            "                \"selection\": [],\n" +
                            "                \"notification\": []\n" +
                            "            }\n" +
                            "        }\n" +
                            "    }\n" +
                            "}\n" +
                            "\n" +
                            "function telterenJavascriptBridge(options, api) {\n" +
                            "    if (navigator.userAgent.search(\" Telteren\") == -1) {\n" +
                            "        throw { status: false, code: \"Not_In_Telteren_App\", title: \"Not in Examplo app\", detail: \"Please run in the examplo app.\" }\n" +
                            "        return\n" +
                            "    }\n" +
                            "    if (typeof (options) !== \"object\" && typeof (options) !== \"undefined\") {\n" +
                            "        console.log(\"options error, not object. (\" + typeof (options) + \")\")\n" +
                            "        throw { status: false, code: \"Missing_Parameters\", title: \"Missing Parameters\", detail: \"The parameter needs to be an \\\"object\\\" type\" }\n" +
                            "    }\n" +
                            "    if (options !== undefined && options.async !== undefined && options.async === true) {\n" +
                            "        return new Promise((resolve, reject) => {\n" +
                            "                           const thisId = telterenApi_ID++\n" +
                            "                           const callback = function (result) {\n" +
                            "                               if (result.hasMore === true) {\n" +
                            "                                   if ( typeof(telterenApiHandleData[thisId]) === \"undefined\" ) {\n" +
                            "                                       telterenApiHandleData[thisId] = result.data\n" +
                            "                                   } else {\n" +
                            "                                       if ( typeof(result.data) === \"string\" ) {\n" +
                            "                                           telterenApiHandleData[thisId] = telterenApiHandleData[thisId] + result.data\n" +
                            "                                       } else if ( Array.isArray(result.data) === true ) {\n" +
                            "                                           telterenApiHandleData[thisId].push.apply(telterenApiHandleData[thisId],result.data)\n" +
                            "                                       } else if ( typeof(result.data) === \"object\" ) {\n" +
                            "                                           if (result.data != undefined) {\n" +
                            "                                               telterenApiHandleData[thisId] = Object.assign(telterenApiHandleData[thisId], result.data)\n" +
                            "                                           }\n" +
                            "                                       }\n" +
                            "                                   }\n" +
                            "                               } else {\n" +
                            "                                   if ( typeof(telterenApiHandleData[thisId]) !== \"undefined\" ) {\n" +
                            "                                       result.data = telterenApiHandleData[thisId]\n" +
                            "                                       delete result.hasMore\n" +
                            "                                   }\n" +
                            "                                   if (result.data != undefined) {\n" +
                            "                                       if (Object.keys(result).length > 1) {\n" +
                            "                                           resolve(result)\n" +
                            "                                       } else {\n" +
                            "                                           resolve(result.data)\n" +
                            "                                       }\n" +
                            "                                   } else {\n" +
                            "                                       reject(result.error)\n" +
                            "                                   }\n" +
                            "                                   delete telterenApiHandle[thisId]\n" +
                            "                                   delete telterenApiHandleData[thisId]\n" +
                            "                               }\n" +
                            "                           }\n" +
                            "                           telterenApiHandleData[thisId] = undefined\n" +
                            "                           telterenApiHandle[thisId] = callback\n" +
                            "                           window.WebViewJavascriptBridge.callHandler(api, JSON.stringify(options), \"telterenApiHandle[\" + thisId + \"]\")\n" +
                            "                           })\n" +
                            "    } else {\n" +
                            "        const _result = window.WebViewJavascriptBridge.callHandlerSync(api, JSON.stringify(options))\n" +
                            "        const result = JSON.parse(_result)\n" +
                            "        if (result.data !== undefined) {\n" +
                            "            if (Object.keys(result).length > 1) {\n" +
                            "                return result\n" +
                            "            } else {\n" +
                            "                return result.data\n" +
                            "            }\n" +
                            "        } else {\n" +
                            "            throw result.error\n" +
                            "        }\n" +
                            "    }\n" +
                            "};\n" +
                            "function loadTelterenApi() {\n" +
                            "    function evalAPI(theAPIs, keys) {\n" +
                            "        for (key in theAPIs) {\n" +
                            "            const newKeys = keys.slice()\n" +
                            "            newKeys.push(key)\n" +
                            "            if (theAPIs[key].constructor === Object) {\n" +
                            "                evalAPI(theAPIs[key], newKeys)\n" +
                            "            } else if (theAPIs[key].constructor === Array) {\n" +
                            "                const funcName = \"telteren.\" + newKeys.join(\".\")\n" +
                            "                const jsString = funcName + \" = \" + `function (options) {\n" +
                            "                    return telterenJavascriptBridge(options, \"${funcName}\")\n" +
                            "                }\n" +
                            "                `\n" +
                            "                eval(jsString)\n" +
                            "            }\n" +
                            "        }\n" +
                            "    }\n" +
                            "    window.telterenApi_ID = 0\n" +
                            "    window.telterenApiHandle = {}\n" +
                            "    window.telterenApiHandleData = {}\n" +
                            "    evalAPI(telteren, [])\n" +
                            "}\n" +
                            "loadTelterenApi();\n" +
                            "</script></head>");
            // This writes the document with the new head element placed directly after the html
            // tag. If the markup already holds a head written in a form findHtmlTag did not match,
            // the page ends up with two head elements.
            FileUtil.writeString(out, returnValue.toString());
        } else {
            // With neither tag found, the input is written unchanged, so a fragment or non-HTML
            // text saved under a .html name gets no script and no telteren functions.
            FileUtil.writeString(out, inputString);
        }
    }

    /**
     * Write an InputStream to a file. HTML files get the JS Api injected, other files are copied as they are.
     * 
     * @param in InputStream to read from
     * @param out Destination file
     */
    public static void injectIntoFile(InputStream in, File out) {
        // Every exception from either path is caught here, including a failure to open the
        // destination. The caller gets no return value or exception, only log output.
        try {
            // The choice depends on the destination name, not on the content, and the suffix check
            // is case-sensitive. Names such as "index.HTML" or "page.htm" are copied byte for byte
            // without the script.
            if (out.getName().endsWith(".html")) {
                // This path opens no stream on out here; the file is written through
                // FileUtil.writeString.
                injectFromHtmlStream(in, out);
            } else {
                // The FileOutputStream created here is closed by copyStream through its buffered
                // wrapper, together with in. A failure inside the copy is handled in copyStream
                // and does not reach the catch below.
                copyStream(in, new FileOutputStream(out));
            }
        } catch (Exception e) {
            // The stack trace goes to standard error and is also logged in the next line, so the
            // failure is visible in both outputs.
            e.printStackTrace();
            // Verbose log under the tag "JSManager_injectJSV2", with the stack trace converted to
            // text by FileUtil.
            Logger.logVerbose("JSManager_injectJSV2", "exception=>" + FileUtil.stackTraceToString(e));
        }
    }

}
