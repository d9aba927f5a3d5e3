package com.un4seen.bass;

import java.io.File;

/**
 * Stand-in for the BASSFLAC plug-in (com.un4seen.bass.BASSFLAC): opens a stream, as the stand-in BASS does, only on a
 * file that starts as a .flac file does ("fLaC"); other files give error 41 (BASS_ERROR_FILEFORM).
 */
public class BASSFLAC {
    public static int BASS_FLAC_StreamCreateFile(String file, long offset, long length, int flags) {
        return BASS.openIf(new File(file), 0, "fLaC");
    }
}
