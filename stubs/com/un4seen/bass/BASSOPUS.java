package com.un4seen.bass;

import java.io.File;

/**
 * Stand-in for the BASSOPUS plug-in (com.un4seen.bass.BASSOPUS): opens a stream, as the stand-in BASS does, only on a
 * file that holds "OpusHead" after the first Ogg page header; other files give error 41 (BASS_ERROR_FILEFORM).
 */
public class BASSOPUS {
    public static int BASS_OPUS_StreamCreateFile(String file, long offset, long length, int flags) {
        return BASS.openIf(new File(file), 28, "OpusHead");
    }
}
