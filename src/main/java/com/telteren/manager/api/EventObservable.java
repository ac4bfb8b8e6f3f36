/*
 * Keeps, per event kind, the names of JavaScript functions a page has registered, and runs them in
 * a WebView when the app reports that event. subscribe, unsubscribe, hasSubscribers and
 * notifyEvent each pass the event name to dispatchEvent. dispatchEvent matches the name
 * case-insensitively and calls one method of the EventSubscriber the caller supplies. Each
 * anonymous subscriber gives the event its meaning: add to or clear that event's list, test the
 * list for entries, or turn every stored name plus the given arguments into a guarded call. The
 * lists and the subscribed flag belong to the instance, so separate instances never share
 * subscriptions.
 */
package com.telteren.manager.api;

import android.webkit.WebView;

import com.telteren.manager.ErrorMessages;
import com.telteren.manager.JsonResponse;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.util.Logger;

/**
 * The constructor is private, so outside code obtains instances through create(); each instance is
 * its own registry with one list per event kind.
 */
public class EventObservable {
    /**
     * Scratch result for hasSubscribers, set by its anonymous subscriber; it has to be a field
     * because a local variable cannot be assigned from inside an inner class.
     */
    private boolean subscribed;
    private boolean enabled = true;
    /**
     * Each list holds JavaScript function names as Strings, in subscription order. Nothing
     * prevents duplicates, so subscribing the same name twice makes notifyEvent call it twice.
     * Aliases share lists: audioRecording uses audioRecord and backActionTaken uses goBack.
     */
    private final List pushNotification = new LinkedList();
    private final List telterenBecameInactive = new LinkedList();
    private final List telterenBecomingActive = new LinkedList();
    private final List settingsViewBecameInactive = new LinkedList();
    private final List settingsViewBecomingActive = new LinkedList();
    private final List motionBegan = new LinkedList();
    private final List motionEnded = new LinkedList();
    private final List keyboardAppearing = new LinkedList();
    private final List keyboardDisappearing = new LinkedList();
    private final List goBack = new LinkedList();
    private final List signOut = new LinkedList();
    private final List qrCodeScan = new LinkedList();
    private final List screenSizeChanged = new LinkedList();
    private final List audioRecord = new LinkedList();
    private final List touchPointBegan = new LinkedList();
    private final List touchPointEnded = new LinkedList();
    private final List contentShared = new LinkedList();
    private final List defaultAction = new LinkedList();

    private EventObservable() {
    }

    /**
     * Shared body of subscribe and unsubscribe. With subscribe true the callback is appended to
     * the event's list. With false the whole list is cleared and callback is ignored, so
     * unsubscribing removes every callback for that event, not just one. Example:
     * subscribe("BackActionTaken", "onBack") matches backActionTaken case-insensitively, adds
     * onBack to goBack and returns the wrapped true.
     */
    private String updateSubscription(String event, final String callback, final boolean subscribe) {
        boolean valid = dispatchEvent(event, new EventSubscriber() {
            @Override
            public void pushNotification() {
                if (subscribe) {
                    EventObservable.this.pushNotification.add(callback);
                } else {
                    EventObservable.this.pushNotification.clear();
                }

            }

            @Override
            public void telterenBecameInactive() {
                if (subscribe) {
                    EventObservable.this.telterenBecameInactive.add(callback);
                } else {
                    EventObservable.this.telterenBecameInactive.clear();
                }

            }

            @Override
            public void telterenBecomingActive() {
                if (subscribe) {
                    EventObservable.this.telterenBecomingActive.add(callback);
                } else {
                    EventObservable.this.telterenBecomingActive.clear();
                }

            }

            @Override
            public void settingsViewBecameInactive() {
                if (subscribe) {
                    EventObservable.this.settingsViewBecameInactive.add(callback);
                } else {
                    EventObservable.this.settingsViewBecameInactive.clear();
                }

            }

            @Override
            public void settingsViewBecomingActive() {
                if (subscribe) {
                    EventObservable.this.settingsViewBecomingActive.add(callback);
                } else {
                    EventObservable.this.settingsViewBecomingActive.clear();
                }

            }

            @Override
            public void motionBegan() {
                if (subscribe) {
                    EventObservable.this.motionBegan.add(callback);
                } else {
                    EventObservable.this.motionBegan.clear();
                }

            }

            @Override
            public void motionEnded() {
                if (subscribe) {
                    EventObservable.this.motionEnded.add(callback);
                } else {
                    EventObservable.this.motionEnded.clear();
                }

            }

            @Override
            public void keyboardAppearing() {
                if (subscribe) {
                    EventObservable.this.keyboardAppearing.add(callback);
                } else {
                    EventObservable.this.keyboardAppearing.clear();
                }

            }

            @Override
            public void keyboardDisappearing() {
                if (subscribe) {
                    EventObservable.this.keyboardDisappearing.add(callback);
                } else {
                    EventObservable.this.keyboardDisappearing.clear();
                }

            }

            @Override
            public void signOut() {
                if (subscribe) {
                    EventObservable.this.signOut.add(callback);
                } else {
                    EventObservable.this.signOut.clear();
                }

            }

            @Override
            public void goBack() {
                if (subscribe) {
                    EventObservable.this.goBack.add(callback);
                } else {
                    EventObservable.this.goBack.clear();
                }

            }

            @Override
            public void qrCodeScan() {
                if (subscribe) {
                    EventObservable.this.qrCodeScan.add(callback);
                } else {
                    EventObservable.this.qrCodeScan.clear();
                }

            }

            @Override
            public void screenSizeChanged() {
                if (subscribe) {
                    EventObservable.this.screenSizeChanged.add(callback);
                } else {
                    EventObservable.this.screenSizeChanged.clear();
                }

            }

            @Override
            public void audioRecord() {
                if (subscribe) {
                    EventObservable.this.audioRecord.add(callback);
                } else {
                    EventObservable.this.audioRecord.clear();
                }

            }

            @Override
            public void touchPointBegan() {
                if (subscribe) {
                    EventObservable.this.touchPointBegan.add(callback);
                } else {
                    EventObservable.this.touchPointBegan.clear();
                }

            }

            @Override
            public void touchPointEnded() {
                if (subscribe) {
                    EventObservable.this.touchPointEnded.add(callback);
                } else {
                    EventObservable.this.touchPointEnded.clear();
                }

            }

            @Override
            public void contentShared() {
                if (subscribe) {
                    EventObservable.this.contentShared.add(callback);
                } else {
                    EventObservable.this.contentShared.clear();
                }

            }

            @Override
            public void defaultAction() {
                if (subscribe) {
                    EventObservable.this.defaultAction.add(callback);
                } else {
                    EventObservable.this.defaultAction.clear();
                }

            }

            // An unrecognised name changes no list; the false result from dispatchEvent turns into
            // the error response below.
            @Override
            public void unhandled() {
            }
        });
        // The ErrorMessages response carries the rejected event name; every known name gets the
        // same success value whether it added or cleared.
        return !valid ? ErrorMessages.invalidParameterValues5(event) : JsonResponse.wrapData(true);
    }

    /**
     * Maps an event name to exactly one EventSubscriber method and reports whether the name was
     * known. Case is ignored, so GOBACK and goBack are the same event. A null name matches no
     * branch (equalsIgnoreCase is false for null) and goes to unhandled. Adding an event needs a
     * branch here, an interface method, a list, and a case in each of the three anonymous
     * subscribers.
     */
    private boolean dispatchEvent(String event, EventSubscriber subscriber) {
        if ("pushNotification".equalsIgnoreCase(event)) {
            subscriber.pushNotification();
        } else if ("telterenBecameInactive".equalsIgnoreCase(event)) {
            subscriber.telterenBecameInactive();
        } else if ("telterenBecomingActive".equalsIgnoreCase(event)) {
            subscriber.telterenBecomingActive();
        } else if ("settingsViewBecameInactive".equalsIgnoreCase(event)) {
            subscriber.settingsViewBecameInactive();
        } else if ("settingsViewBecomingActive".equalsIgnoreCase(event)) {
            subscriber.settingsViewBecomingActive();
        } else if ("motionBegan".equalsIgnoreCase(event)) {
            subscriber.motionBegan();
        } else if ("motionEnded".equalsIgnoreCase(event)) {
            subscriber.motionEnded();
        } else if ("keyboardAppearing".equalsIgnoreCase(event)) {
            subscriber.keyboardAppearing();
        } else if ("keyboardDisappearing".equalsIgnoreCase(event)) {
            subscriber.keyboardDisappearing();
        } else if ("signOut".equalsIgnoreCase(event)) {
            subscriber.signOut();
        } else if ("goBack".equalsIgnoreCase(event)) {
            subscriber.goBack();
        } else if ("qrCodeScan".equalsIgnoreCase(event)) {
            subscriber.qrCodeScan();
        } else if ("screenSizeChanged".equalsIgnoreCase(event)) {
            subscriber.screenSizeChanged();
        } else if ("audioRecord".equalsIgnoreCase(event)) {
            subscriber.audioRecord();
        } else if ("audioRecording".equalsIgnoreCase(event)) {
            // Alias: audioRecording shares the audioRecord list and its two-argument shape in
            // notifyEvent.
            subscriber.audioRecord();
        } else if ("backActionTaken".equalsIgnoreCase(event)) {
            // Alias: backActionTaken is handled as goBack.
            subscriber.goBack();
        } else if ("touchPointBegan".equalsIgnoreCase(event)) {
            subscriber.touchPointBegan();
        } else if ("touchPointEnded".equalsIgnoreCase(event)) {
            subscriber.touchPointEnded();
        } else if ("contentShared".equalsIgnoreCase(event)) {
            subscriber.contentShared();
        } else {
            // defaultAction is tested last, inside the fallback branch; any other name reaches
            // unhandled and makes the method return false.
            if (!"defaultAction".equalsIgnoreCase(event)) {
                subscriber.unhandled();
                return false;
            }

            subscriber.defaultAction();
        }

        return true;
    }

    /**
     * Each call returns a new object with empty lists, so subscriptions exist only on the instance
     * they were made on.
     */
    public static EventObservable create() {
        return new EventObservable();
    }

    /**
     * Calls every stored name with no arguments, in subscription order. The unchecked cast holds
     * because updateSubscription is the only code that adds to these private lists, and it adds
     * Strings.
     */
    private void callAll(List list, WebView webView) {
        for (String callback : (List<String>) list) {
            this.evaluate(webView, this.buildCall(callback));
        }

    }

    /**
     * Same as callAll but passes one argument, converted by toJsLiteral separately for each
     * callback.
     */
    private void callAllWithArg(List list, WebView webView, Object arg) {
        for (String callback : (List<String>) list) {
            this.evaluate(webView, this.buildCallWithArg(callback, arg));
        }

    }

    /**
     * Two-argument variant used by screenSizeChanged and audioRecord; the arguments keep their
     * order.
     */
    private void callAllWithArgs(List list, WebView webView, Object arg1, Object arg2) {
        for (String callback : (List<String>) list) {
            this.evaluate(webView, this.buildCallWithArgs(callback, arg1, arg2));
        }

    }

    /**
     * Logs the script, then hands it to the WebView without a result callback, so return values
     * and script errors are not seen here. Android requires WebView calls on the view's UI thread,
     * which makes that thread a precondition of notifyEvent.
     */
    private void evaluate(WebView webView, String javascript) {
        Logger.logDebug("EventObservable_callBack","callback=>"+javascript);
        webView.evaluateJavascript(javascript, null);
    }

    /**
     * The typeof guard makes a name that is not currently a function a silent no-op instead of a
     * script error. Example: onBack gives javascript:if(typeof onBack=='function'){onBack()};. The
     * name is inserted verbatim as script source.
     */
    private String buildCall(String jsFunction) {
        return "javascript:if(typeof " + jsFunction + "=='function'){" + jsFunction + "()};";
    }

    /**
     * Example with arg 120 and name onKb: javascript:if(typeof onKb=='function'){onKb(120)};.
     */
    private String buildCallWithArg(String jsFunction, Object arg) {
        return "javascript:if(typeof " + jsFunction + "=='function'){" + jsFunction + "(" + toJsLiteral(arg) + ")};";
    }

    private String buildCallWithArgs(String jsFunction, Object arg1, Object arg2) {
        return "javascript:if(typeof " + jsFunction + "=='function'){" + jsFunction + "(" + toJsLiteral(arg1) + "," + toJsLiteral(arg2) + ")};";
    }

    /**
     * Turns a Java value into JavaScript source text for a call argument. Numbers, booleans, JSON
     * objects and arrays are written as they print, and null becomes the literal null. Anything
     * else is converted to text and parsed as JSON. If the whole text is exactly one JSON value,
     * that value is emitted; otherwise the text goes out as a quoted string. Examples: "42" gives
     * 42, "{\"a\":1}" gives the object, "hello" gives "hello" quoted.
     */
    private String toJsLiteral(Object arg) {
        if (arg == null || arg instanceof Number || arg instanceof Boolean
                || arg instanceof JSONObject || arg instanceof JSONArray) {
            return String.valueOf(arg);
        }
        String text = arg.toString();
        try {
            JSONTokener tokener = new JSONTokener(text);
            Object value = tokener.nextValue();
            // nextClean returns 0 only at end of input, so this requires that nothing but
            // whitespace follows the first value. Text such as 1 2 fails here and is quoted whole.
            if (tokener.nextClean() == 0) {
                // A JSON string, whether quoted or bare, is re-quoted with JSONObject.quote, which
                // escapes quotes, backslashes and control characters.
                if (value instanceof String) {
                    return JSONObject.quote((String) value);
                }
                // JSONObject.NULL prints as null, so the text null becomes JavaScript null rather
                // than the string "null".
                if (value instanceof Number || value instanceof Boolean || value instanceof JSONObject
                        || value instanceof JSONArray || value == JSONObject.NULL) {
                    return String.valueOf(value);
                }
            }
        } catch (JSONException e) {
            // not JSON text, passed on as a string
        }
        // Fallback for text that does not parse as JSON or holds more than one value.
        return JSONObject.quote(text);
    }

    /**
     * True when the named event has at least one stored callback; an unknown name gives false. It
     * routes through dispatchEvent like the other entry points and reads the answer back from the
     * shared subscribed field, which this method resets first.
     */
    public boolean hasSubscribers(String event) {
        this.subscribed = false;
        this.dispatchEvent(event, new EventSubscriber() {
            @Override
            public void pushNotification() {
                EventObservable.this.subscribed = EventObservable.this.pushNotification.size() > 0;
            }

            @Override
            public void telterenBecameInactive() {
                EventObservable.this.subscribed = EventObservable.this.telterenBecameInactive.size() > 0;
            }

            @Override
            public void telterenBecomingActive() {
                EventObservable.this.subscribed = EventObservable.this.telterenBecomingActive.size() > 0;
            }

            @Override
            public void settingsViewBecameInactive() {
                EventObservable.this.subscribed = EventObservable.this.settingsViewBecameInactive.size() > 0;
            }

            @Override
            public void settingsViewBecomingActive() {
                EventObservable.this.subscribed = EventObservable.this.settingsViewBecomingActive.size() > 0;
            }

            @Override
            public void motionBegan() {
                EventObservable.this.subscribed = EventObservable.this.motionBegan.size() > 0;
            }

            @Override
            public void motionEnded() {
                EventObservable.this.subscribed = EventObservable.this.motionEnded.size() > 0;
            }

            @Override
            public void keyboardAppearing() {
                EventObservable.this.subscribed = EventObservable.this.keyboardAppearing.size() > 0;
            }

            @Override
            public void keyboardDisappearing() {
                EventObservable.this.subscribed = EventObservable.this.keyboardDisappearing.size() > 0;
            }

            @Override
            public void signOut() {
                EventObservable.this.subscribed = EventObservable.this.signOut.size() > 0;
            }

            @Override
            public void goBack() {
                EventObservable.this.subscribed = EventObservable.this.goBack.size() > 0;
            }

            @Override
            public void qrCodeScan() {
                EventObservable.this.subscribed = EventObservable.this.qrCodeScan.size() > 0;
            }

            @Override
            public void screenSizeChanged() {
                EventObservable.this.subscribed = EventObservable.this.screenSizeChanged.size() > 0;
            }

            @Override
            public void audioRecord() {
                EventObservable.this.subscribed = EventObservable.this.audioRecord.size() > 0;
            }

            @Override
            public void touchPointBegan() {
                EventObservable.this.subscribed = EventObservable.this.touchPointBegan.size() > 0;
            }

            @Override
            public void touchPointEnded() {
                EventObservable.this.subscribed = EventObservable.this.touchPointEnded.size() > 0;
            }

            @Override
            public void contentShared() {
                EventObservable.this.subscribed = EventObservable.this.contentShared.size() > 0;
            }

            @Override
            public void defaultAction() {
                EventObservable.this.subscribed = EventObservable.this.defaultAction.size() > 0;
            }

            @Override
            public void unhandled() {
                EventObservable.this.subscribed = false;
            }
        });
        return this.subscribed;
    }

    /**
     * Runs every callback stored for the event. The args each event reads differ: pushNotification
     * and contentShared read args[0]. keyboardAppearing reads args[0] as an Integer.
     * screenSizeChanged, audioRecord and audioRecording read args[0] and args[1]. The rest ignore
     * args. Too few arguments throw ArrayIndexOutOfBoundsException, a non-Integer for
     * keyboardAppearing throws ClassCastException, and unknown names do nothing.
     */
    public void notifyEvent(String event, final WebView webView, final Object... args) {
        this.dispatchEvent(event, new EventSubscriber() {
            @Override
            public void pushNotification() {
                // args[0] is read before callAllWithArg runs, so it must be supplied even when no
                // callback is subscribed.
                EventObservable.this.callAllWithArg(EventObservable.this.pushNotification, webView, args[0]);
            }

            @Override
            public void telterenBecameInactive() {
                EventObservable.this.callAll(EventObservable.this.telterenBecameInactive, webView);
            }

            @Override
            public void telterenBecomingActive() {
                EventObservable.this.callAll(EventObservable.this.telterenBecomingActive, webView);
            }

            @Override
            public void settingsViewBecameInactive() {
                EventObservable.this.callAll(EventObservable.this.settingsViewBecameInactive, webView);
            }

            @Override
            public void settingsViewBecomingActive() {
                EventObservable.this.callAll(EventObservable.this.settingsViewBecomingActive, webView);
            }

            @Override
            public void motionBegan() {
                EventObservable.this.callAll(EventObservable.this.motionBegan, webView);
            }

            @Override
            public void motionEnded() {
                EventObservable.this.callAll(EventObservable.this.motionEnded, webView);
            }

            @Override
            public void keyboardAppearing() {
                // The value is unboxed and reboxed as an Integer, which toJsLiteral writes as a
                // plain number; 300 becomes (300).
                EventObservable.this.callAllWithArg(EventObservable.this.keyboardAppearing, webView, ((Integer) args[0]).intValue());
            }

            @Override
            public void keyboardDisappearing() {
                EventObservable.this.callAll(EventObservable.this.keyboardDisappearing, webView);
            }

            @Override
            public void signOut() {
                EventObservable.this.callAll(EventObservable.this.signOut, webView);
            }

            @Override
            public void goBack() {
                EventObservable.this.callAll(EventObservable.this.goBack, webView);
            }

            @Override
            public void qrCodeScan() {
                EventObservable.this.callAll(EventObservable.this.qrCodeScan, webView);
            }

            @Override
            public void screenSizeChanged() {
                // Both arguments are read before the loop, so a missing one fails even with an
                // empty list.
                EventObservable.this.callAllWithArgs(EventObservable.this.screenSizeChanged, webView, args[0], args[1]);
            }

            @Override
            public void audioRecord() {
                EventObservable.this.callAllWithArgs(EventObservable.this.audioRecord, webView, args[0], args[1]);
            }

            @Override
            public void touchPointBegan() {
                EventObservable.this.callAll(EventObservable.this.touchPointBegan, webView);
            }

            @Override
            public void touchPointEnded() {
                EventObservable.this.callAll(EventObservable.this.touchPointEnded, webView);
            }

            @Override
            public void contentShared() {
                EventObservable.this.callAllWithArg(EventObservable.this.contentShared, webView, args[0]);
            }

            @Override
            public void defaultAction() {
                EventObservable.this.callAll(EventObservable.this.defaultAction, webView);
            }

            @Override
            public void unhandled() {
            }
        });
    }

    /**
     * Adds callback to the event's list; updateSubscription describes the returned JSON. Repeating
     * the same name adds it again.
     */
    public String subscribe(String event, String callback) {
        Logger.logDebug("EventObservable_subscribe",event+"=>"+callback);
        return this.updateSubscription(event, callback, true);
    }

    public String unsubscribe(String event) {
        Logger.logDebug("EventObservable_unsubscribe",event);
        // No callback is passed because unsubscribing clears the event's entire list.
        return this.updateSubscription(event, (String) null, false);
    }

    /**
     * Callback surface for dispatchEvent: one method per event kind, plus unhandled for names it
     * does not know. The anonymous implementations here decide what an event means, such as store,
     * clear, test or invoke.
     */
    public interface EventSubscriber {
        void pushNotification();

        void telterenBecameInactive();

        void telterenBecomingActive();

        void settingsViewBecameInactive();

        void settingsViewBecomingActive();

        void motionBegan();

        void motionEnded();

        void keyboardAppearing();

        void keyboardDisappearing();

        void signOut();

        void goBack();

        void qrCodeScan();

        void screenSizeChanged();

        void audioRecord();

        void touchPointBegan();

        void touchPointEnded();

        void contentShared();

        void defaultAction();

        void unhandled();
    }
}
