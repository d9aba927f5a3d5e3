/*
 * Rebuilds app and library objects from a Parcel, with one creator class serving many parcelable
 * types through an integer code fixed at construction. createFromParcel switches on that code.
 * Codes 2 to 14 and 17 pass the parcel to an existing CREATOR, and code 7 reaches its CREATOR by
 * reflection. Codes 15 and 26 call a parcel constructor. The rest build a default instance and
 * fill its properties field by field from the parcel. newArray switches on the same codes, so
 * arrays match the class that is created, and the code given must agree with T because both
 * results are cast to T without a check.
 */
package app.parcel

import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.ParcelableVolumeInfo
import android.support.v4.media.session.PlaybackStateCompat
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.versionedparcelable.ParcelImpl
import com.facebook.ads.internal.util.parcelable.WrappedParcelable
import com.prisario.mediaplayer.entity.MediaItem
import com.prisario.mediaplayer.entity.MediaSet
import com.prisario.mediaplayer.subtitle.download.SubtitleInfo
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest
import com.prisario.music.entity.EffectGroup
import com.prisario.music.entity.EqualizerEffect
import com.prisario.music.entity.LyricFile
import com.prisario.music.entity.Music
import com.prisario.music.entity.MusicSet
import com.prisario.music.entity.TempoEffect
import com.prisario.music.model.image.AlbumData
import com.prisario.mediaplayer.equalizer.Effect
import com.prisario.video.entity.VideoBookmark
import com.prisario.video.entity.VideoSavedState
import com.lb.country.Country
import com.lb.country.Language

/**
 * Parcelable creator shared by several parcelable classes; [type] selects the class that is created.
 */
@Suppress("UNCHECKED_CAST")
class ParcelCreator<T>(val type: Int) : Parcelable.Creator<T> {
    /**
     * A Parcel carries no field names, so each branch must read values in exactly the order and
     * with the same types the writer used; one misplaced read shifts every later value. Any code
     * outside 0 to 28, for example 29 or -1, falls through to the MediaSet branch.
     */
    override fun createFromParcel(parcel: Parcel) : T {
        return when (type) {
            // A Country is read as seven consecutive strings, and the writer must emit them in
            // this same order, because swapping, say, name and nativeName would go unnoticed by
            // the reads.
            0 -> Country().apply {
                code = parcel.readString()
                name = parcel.readString()
                nativeName = parcel.readString()
                dialCode = parcel.readString()
                currencyCode = parcel.readString()
                currencyName = parcel.readString()
                flag = parcel.readString()
            }
            // Only two strings are read for a Language, so its writer must emit exactly code then
            // name and nothing more.
            1 -> Language().apply {
                code = parcel.readString()
                name = parcel.readString()
            }
            // The libraries' own creators read these classes; their parcel constructors are not public.
            2 -> android.support.v4.media.MediaBrowserCompat.MediaItem.CREATOR.createFromParcel(parcel)
            // These library creators consume the parcel with their own layout, so the matching
            // objects must have been written by those classes' writeToParcel.
            3 -> MediaDescriptionCompat.CREATOR.createFromParcel(parcel)
            4 -> MediaMetadataCompat.CREATOR.createFromParcel(parcel)
            5 -> RatingCompat.CREATOR.createFromParcel(parcel)
            6 -> MediaSessionCompat.QueueItem.CREATOR.createFromParcel(parcel)
            // ResultReceiverWrapper is not public: its creator is reached by name.
            7 -> (Class.forName("android.support.v4.media.session.MediaSessionCompat\$ResultReceiverWrapper").getField("CREATOR").apply { isAccessible = true }.get(null) as Parcelable.Creator<*>).createFromParcel(parcel)
            8 -> MediaSessionCompat.Token.CREATOR.createFromParcel(parcel)
            9 -> ParcelableVolumeInfo.CREATOR.createFromParcel(parcel)
            10 -> PlaybackStateCompat.CREATOR.createFromParcel(parcel)
            11 -> ActivityResult.CREATOR.createFromParcel(parcel)
            12 -> IntentSenderRequest.CREATOR.createFromParcel(parcel)
            13 -> android.support.v4.os.ResultReceiver.CREATOR.createFromParcel(parcel)
            14 -> ParcelImpl.CREATOR.createFromParcel(parcel)
            // Effect reads itself in its own parcel constructor, so its field order is kept in
            // that class rather than here.
            15 -> Effect(parcel)
            16 -> VideoBookmark().apply {
                id = parcel.readInt()
                mediaId = parcel.readInt()
                title = parcel.readString()
                position = parcel.readInt()
                date = parcel.readLong()
            }
            17 -> VideoSavedState.CREATOR.createFromParcel(parcel)
            // The fresh equalizer and tempo values are placeholders that the readParcelable calls
            // below replace with the objects stored in the parcel.
            18 -> EffectGroup(0, 0).apply {
                equalizer = EqualizerEffect()
                tempo = TempoEffect()
                groupId = parcel.readInt()
                name = parcel.readString()
                presetIndex = parcel.readInt()
                presetType = parcel.readInt()
                // Booleans travel as a single byte: 0 gives false and any other value, 1 or 2
                // alike, gives true.
                equalizerEnable = parcel.readByte() != 0.toByte()
                // The nested object is stored with its class name ahead of its fields, and
                // EqualizerEffect's class loader is used to resolve that name.
                equalizer = parcel.readParcelable(EqualizerEffect::class.java.classLoader)
                reverbIndex = parcel.readInt()
                rotateEnable = parcel.readByte() != 0.toByte()
                rotate = parcel.readFloat()
                reverseEnable = parcel.readByte() != 0.toByte()
                reverse = parcel.readFloat()
                balanceEnable = parcel.readByte() != 0.toByte()
                balance = parcel.readFloat()
                sampleRateEnable = parcel.readByte() != 0.toByte()
                sampleRate = parcel.readFloat()
                tempoEnable = parcel.readByte() != 0.toByte()
                // Same nested read as equalizer above, resolved with TempoEffect's class loader.
                tempo = parcel.readParcelable(TempoEffect::class.java.classLoader)
                soundChangerEnable = parcel.readByte() != 0.toByte()
                compressorIndex = parcel.readInt()
                autoWahIndex = parcel.readInt()
                distortionIndex = parcel.readInt()
                phaserIndex = parcel.readInt()
                chorusIndex = parcel.readInt()
            }
            // The ten-element default is replaced by createFloatArray, which reads a length and
            // then that many floats; a stored length of 3 yields a three-element array whatever
            // the default size, and an array written as null reads back as null.
            19 -> EqualizerEffect(0).apply {
                bandValues = FloatArray(10)
                effectId = parcel.readInt()
                name = parcel.readString()
                bandValues = parcel.createFloatArray()
            }
            // size comes first as a long, and id is read last as a long, so the writer must end
            // with a long as well.
            20 -> LyricFile().apply {
                size = parcel.readLong()
                name = parcel.readString()
                path = parcel.readString()
                parentPath = parcel.readString()
                directory = parcel.readByte() != 0.toByte()
                type = parcel.readInt()
                id = parcel.readLong()
            }
            // The empty strings and repeatMode 1 are set first, and each is then overwritten by
            // the reads below, so every one of these properties ends up holding the value from the
            // parcel.
            21 -> Music(0, 0).apply {
                title = ""
                artist = ""
                folderPath = ""
                album = ""
                repeatMode = 1
                id = parcel.readInt()
                title = parcel.readString()
                artist = parcel.readString()
                folderPath = parcel.readString()
                albumId = parcel.readLong()
                artistId = parcel.readInt()
                album = parcel.readString()
                addedTime = parcel.readLong()
                modifiedTime = parcel.readLong()
                genre = parcel.readString()
                fileSize = parcel.readLong()
                trackNumber = parcel.readInt()
                favorite = parcel.readByte() != 0.toByte()
                hidden = parcel.readByte() != 0.toByte()
                lyricPath = parcel.readString()
                fileName = parcel.readString()
                bitrate = parcel.readInt()
                channels = parcel.readInt()
                sampleRate = parcel.readInt()
                depth = parcel.readInt()
                playState = parcel.readInt()
                order = parcel.readInt()
                position = parcel.readInt()
                // repeatMode is read from the parcel here, replacing the 1 set at the start of the
                // block.
                repeatMode = parcel.readInt()
                flags = parcel.readInt()
                lastPlayed = parcel.readLong()
                duration = parcel.readLong()
                playCount = parcel.readInt()
                skipCount = parcel.readInt()
                fadeIn = parcel.readInt()
                fadeOut = parcel.readInt()
            }
            // id -1 and the empty name are replaced by the first two reads, so they never survive
            // a successful read.
            22 -> MusicSet(0, 0).apply {
                id = -1
                name = ""
                id = parcel.readInt()
                name = parcel.readString()
                description = parcel.readString()
                musicCount = parcel.readInt()
                albumId = parcel.readLong()
                date = parcel.readLong()
                dateAdded = parcel.readLong()
                albumNetPath = parcel.readString()
                sort = parcel.readInt()
                albumCount = parcel.readInt()
                order = parcel.readInt()
                artistName = parcel.readString()
                folderPath = parcel.readString()
                coverPath = parcel.readString()
                type = parcel.readInt()
            }
            // Two ints or strings followed by two floats: effectId, name, then tempo before pitch.
            23 -> TempoEffect().apply {
                effectId = parcel.readInt()
                name = parcel.readString()
                tempo = parcel.readFloat()
                pitch = parcel.readFloat()
            }
            // Seven strings and one long; size sits second, so a writer that puts a string there
            // would misalign every later field.
            24 -> SubtitleInfo().apply {
                title = parcel.readString()
                size = parcel.readLong()
                language = parcel.readString()
                languageName = parcel.readString()
                format = parcel.readString()
                encoding = parcel.readString()
                id = parcel.readString()
                downloadUrl = parcel.readString()
            }
            25 -> SubtitleRequest().apply {
                // The nested item is resolved with MediaItem's class loader.
                mediaItem = parcel.readParcelable(MediaItem::class.java.classLoader)
                // createTypedArrayList reads an element count and then builds each element with
                // Language.CREATOR; a stored count of -1 yields null instead of a list.
                subtitles = parcel.createTypedArrayList(Language.CREATOR)
                mediaPath = parcel.readString()
            }
            // WrappedParcelable reads itself in its parcel constructor.
            26 -> WrappedParcelable(parcel)
            // Two ints come before two strings: id, type, path, name.
            27 -> AlbumData().apply {
                id = parcel.readInt()
                type = parcel.readInt()
                path = parcel.readString()
                name = parcel.readString()
            }
            // The empty title and path and the type and flag of 1 are all overwritten by later
            // reads, so the final values come from the parcel.
            28 -> MediaItem(0).apply {
                title = ""
                path = ""
                type = 1
                flag = 1
                status = parcel.readInt()
                position = parcel.readInt()
                title = parcel.readString()
                path = parcel.readString()
                size = parcel.readLong()
                albumId = parcel.readInt()
                dateAdded = parcel.readLong()
                dateModified = parcel.readLong()
                checked = parcel.readByte() != 0.toByte()
                type = parcel.readInt()
                album = parcel.readString()
                trackNumber = parcel.readInt()
                rating = parcel.readInt()
                playCount = parcel.readInt()
                orderIndex = parcel.readInt()
                subtitleIndex = parcel.readInt()
                flag = parcel.readInt()
                mimeType = parcel.readString()
            }
            else -> MediaSet().apply {
                // visible starts at 1 and is replaced by the seventh read below.
                visible = 1
                id = parcel.readInt()
                dateAdded = parcel.readLong()
                name = parcel.readString()
                thumbnail = parcel.readString()
                videoCount = parcel.readInt()
                path = parcel.readString()
                visible = parcel.readInt()
                sortOrder = parcel.readInt()
                coverPath = parcel.readString()
            }
        } as T
    }

    /**
     * The branches mirror createFromParcel code for code, so a typed array built by the Parcel
     * framework holds the class that each code creates.
     */
    override fun newArray(size: Int) : Array<T?> {
        return when (type) {
            0 -> arrayOfNulls<Country>(size)
            1 -> arrayOfNulls<Language>(size)
            2 -> arrayOfNulls<android.support.v4.media.MediaBrowserCompat.MediaItem>(size)
            3 -> arrayOfNulls<MediaDescriptionCompat>(size)
            4 -> arrayOfNulls<MediaMetadataCompat>(size)
            5 -> arrayOfNulls<RatingCompat>(size)
            6 -> arrayOfNulls<MediaSessionCompat.QueueItem>(size)
            // The code 7 wrapper class cannot be named at compile time, so Parcelable is the
            // element type used for its arrays.
            7 -> arrayOfNulls<Parcelable>(size)
            8 -> arrayOfNulls<MediaSessionCompat.Token>(size)
            9 -> arrayOfNulls<ParcelableVolumeInfo>(size)
            10 -> arrayOfNulls<PlaybackStateCompat>(size)
            11 -> arrayOfNulls<ActivityResult>(size)
            12 -> arrayOfNulls<IntentSenderRequest>(size)
            13 -> arrayOfNulls<android.support.v4.os.ResultReceiver>(size)
            14 -> arrayOfNulls<ParcelImpl>(size)
            15 -> arrayOfNulls<Effect>(size)
            16 -> arrayOfNulls<VideoBookmark>(size)
            17 -> arrayOfNulls<VideoSavedState>(size)
            18 -> arrayOfNulls<EffectGroup>(size)
            19 -> arrayOfNulls<EqualizerEffect>(size)
            20 -> arrayOfNulls<LyricFile>(size)
            21 -> arrayOfNulls<Music>(size)
            22 -> arrayOfNulls<MusicSet>(size)
            23 -> arrayOfNulls<TempoEffect>(size)
            24 -> arrayOfNulls<SubtitleInfo>(size)
            25 -> arrayOfNulls<SubtitleRequest>(size)
            26 -> arrayOfNulls<WrappedParcelable>(size)
            27 -> arrayOfNulls<AlbumData>(size)
            28 -> arrayOfNulls<MediaItem>(size)
            else -> arrayOfNulls<MediaSet>(size)
        } as Array<T?>
    }
}
