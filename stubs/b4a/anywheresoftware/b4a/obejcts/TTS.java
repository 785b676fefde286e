// Stand-in for the B4A runtime (anywheresoftware.b4a): only the members this app uses, doing the work on Android's own classes.
package anywheresoftware.b4a.obejcts;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

import anywheresoftware.b4a.BA;

/** Text to speech on Android's TextToSpeech. */
public class TTS {
    private TextToSpeech tts;

    /** Raises eventName_ready(success) once the engine is set up. */
    public void Initialize(final BA ba, final String eventName) {
        tts = new TextToSpeech(ba.context, status -> {
            if (eventName.length() > 0) ba.raiseEvent(this, eventName + "_ready", status == TextToSpeech.SUCCESS);
        });
    }

    public void Speak(String text, boolean clearQueue) {
        tts.speak(text, clearQueue ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, null);
    }

    public boolean SetLanguage(String lang, String country) {
        return tts.setLanguage(new Locale(lang, country)) >= TextToSpeech.LANG_AVAILABLE;
    }
}
