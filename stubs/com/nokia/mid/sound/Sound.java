// Stand-in for the Nokia UI API's tone player (com.nokia.mid.sound.Sound), a phone's
// device API that no package registry serves. It keeps the tone and whether it is
// playing, prints one line when it starts and when it stops, and makes no sound.
package com.nokia.mid.sound;

public class Sound
{
    public static final int FORMAT_TONE = 1;

    private byte[] data;
    private boolean playing;

    public Sound(byte[] data, int type)
    {
        this.data = data;
    }

    public void play(int loops)
    {
        playing = true;
        System.out.println("Sound: playing " + data.length + " bytes of tone, " + loops + " time(s)");
    }

    public void stop()
    {
        if(playing)
        {
            playing = false;
            System.out.println("Sound: stopped");
        }
    }
}
