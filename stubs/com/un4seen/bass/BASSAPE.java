package com.un4seen.bass;

import java.io.File;

/**
 * Stand-in for the BASSAPE plug-in (com.un4seen.bass.BASSAPE): opens a stream, as the stand-in BASS does, only on a
 * file that starts as a .ape file does ("MAC "); other files give error 41 (BASS_ERROR_FILEFORM).
 */
public class BASSAPE {
    public static int BASS_APE_StreamCreateFile(String file, long offset, long length, int flags) {
        return BASS.openIf(new File(file), 0, "MAC ");
    }
}
