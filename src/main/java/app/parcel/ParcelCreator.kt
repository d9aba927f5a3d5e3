package app.parcel

import android.content.Intent
import android.content.IntentSender
import android.media.MediaDescription
import android.net.Uri
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.Parcelable
import android.os.ResultReceiver
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.ParcelableVolumeInfo
import android.support.v4.media.session.PlaybackStateCompat
import android.support.v4.media.session.o_2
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
import com.prisario.video.entity.Effect
import com.prisario.video.entity.VideoBookmark
import com.prisario.video.entity.VideoSavedState
import com.lb.country.Country
import com.lb.country.Language
import remote.RemoteInterfaceProxy
import remote.RemoteInterfaceStub
import remote.RemoteInterfaces

/**
 * Parcelable creator shared by several parcelable classes; [type] selects the class that is created.
 */
class ParcelCreator(val type: Int) : Parcelable.Creator<Any> {
    /**
     * Reads are positional: a parcel stores no field names, so each branch must read the same
     * types in the same order as they were written. One extra or missing read shifts every field
     * after it.
     */
    override fun createFromParcel(parcel: Parcel) : Any? {
        return when (type) {
            0 -> Country().apply {
                code = parcel.readString()
                name = parcel.readString()
                nativeName = parcel.readString()
                dialCode = parcel.readString()
                currencyCode = parcel.readString()
                currencyName = parcel.readString()
                flag = parcel.readString()
            }
            1 -> Language().apply {
                code = parcel.readString()
                name = parcel.readString()
            }
            2 -> android.support.v4.media.MediaBrowserCompat.MediaItem(parcel)
            3 -> MediaDescription.CREATOR.createFromParcel(parcel)?.let {
                var uri: Uri? = null
                var extras = it.extras
                if (extras != null) {
                    o_2.e(extras)
                    // A URI stored in extras under this key takes precedence. The platform
                    // mediaUri is used only when this lookup yields nothing.
                    uri = extras.getParcelable("android.support.v4.media.description.MEDIA_URI") as Uri?
                }
                if (uri != null) {
                    // uri can only be non-null here when extras was non-null, so the !! cannot
                    // fail. If the bundle holds just the URI and the null-bundle marker (size 2),
                    // the sender had no extras of its own, so null is restored. Otherwise both
                    // helper keys are stripped and the rest is kept.
                    if (extras!!.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG") && extras.size == 2) {
                        extras = null
                    } else {
                        extras.remove("android.support.v4.media.description.MEDIA_URI")
                        extras.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG")
                    }
                } else {
                    uri = it.mediaUri
                }
                MediaDescriptionCompat(it.mediaId, it.title, it.subtitle, it.description, it.iconBitmap, it.iconUri, extras, uri).apply {
                    t = it
                }
            }
            4 -> MediaMetadataCompat(parcel)
            // The int is read before the float, matching the constructor's argument order.
            5 -> RatingCompat(parcel.readInt(), parcel.readFloat())
            6 -> MediaSessionCompat.QueueItem(parcel)
            7 -> MediaSessionCompat.ResultReceiverWrapper().apply {
                c = ResultReceiver.CREATOR.createFromParcel(parcel)
            }
            // With a null loader, Parcel resolves the stored class through the framework's own
            // loader.
            8 -> MediaSessionCompat.Token(parcel.readParcelable(null), null)
            9 -> ParcelableVolumeInfo().apply {
                c = parcel.readInt()
                f = parcel.readInt()
                g = parcel.readInt()
                i = parcel.readInt()
                d = parcel.readInt()
            }
            10 -> PlaybackStateCompat(parcel)
            11 -> ActivityResult(parcel)
            12 -> IntentSender::class.java.classLoader.let {
                // The IntentSender must have been written non-null, or the !! throws
                // NullPointerException. The Intent may be null. The two ints are read in
                // constructor order.
                IntentSenderRequest(parcel.readParcelable(it)!!, parcel.readParcelable(Intent::class.java.classLoader), parcel.readInt(), parcel.readInt())
            }
            13 -> android.support.v4.os.ResultReceiver().apply {
                val readStrongBinder: IBinder? = parcel.readStrongBinder()
                val version = RemoteInterfaces.version
                // A null binder ends this branch early. return@apply leaves only the apply block,
                // so the receiver is still returned.
                if (readStrongBinder == null) {
                    c = null
                    return@apply
                }
                // queryLocalInterface returns a local object only when the binder lives in this
                // process. Any other binder is wrapped in a proxy so calls cross process
                // boundaries.
                val queryLocalInterface: IInterface? = readStrongBinder.queryLocalInterface(RemoteInterfaceStub.descriptor)
                c = if (queryLocalInterface != null && queryLocalInterface is RemoteInterfaceStub) queryLocalInterface else RemoteInterfaceProxy().apply {
                    binder = readStrongBinder
                }
            }
            14 -> ParcelImpl(parcel)
            15 -> Effect(parcel)
            16 -> VideoBookmark().apply {
                id = parcel.readInt()
                mediaId = parcel.readInt()
                title = parcel.readString()
                position = parcel.readInt()
                date = parcel.readLong()
            }
            17 -> VideoSavedState().apply {
                path = parcel.readString()
                position = parcel.readInt()
                duration = parcel.readInt()
                // Booleans travel as one byte, and any nonzero value reads as true.
                completed = parcel.readByte() != 0.toByte()
                subtitleIndex = parcel.readInt()
            }
            18 -> EffectGroup(0, 0).apply {
                equalizer = EqualizerEffect()
                tempo = TempoEffect()
                // The equalizer and tempo set above are read again below. Whatever the parcel
                // holds, null included, replaces them.
                groupId = parcel.readInt()
                name = parcel.readString()
                presetIndex = parcel.readInt()
                presetType = parcel.readInt()
                equalizerEnable = parcel.readByte() != 0.toByte()
                // The nested parcelable sits between the equalizer flag and the reverb index. It
                // is resolved with its own class's loader.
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
                tempo = parcel.readParcelable(TempoEffect::class.java.classLoader)
                soundChangerEnable = parcel.readByte() != 0.toByte()
                compressorIndex = parcel.readInt()
                autoWahIndex = parcel.readInt()
                distortionIndex = parcel.readInt()
                phaserIndex = parcel.readInt()
                chorusIndex = parcel.readInt()
            }
            19 -> EqualizerEffect(0).apply {
                bandValues = FloatArray(10)
                effectId = parcel.readInt()
                name = parcel.readString()
                // createFloatArray reads a length prefix first, so the size comes from the parcel,
                // not from the 10 preset above. A null written array reads back as null.
                bandValues = parcel.createFloatArray()
            }
            20 -> LyricFile().apply {
                size = parcel.readLong()
                name = parcel.readString()
                path = parcel.readString()
                parentPath = parcel.readString()
                directory = parcel.readByte() != 0.toByte()
                type = parcel.readInt()
            }
            21 -> Music(0, 0).apply {
                title = ""
                artist = ""
                folderPath = ""
                album = ""
                repeatMode = 1
                // Every field given a default above is read again below. The parcel values replace
                // those defaults, including null from readString.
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
                isFavorite = parcel.readByte() != 0.toByte()
                isHidden = parcel.readByte() != 0.toByte()
                lyricPath = parcel.readString()
                fileName = parcel.readString()
                bitrate = parcel.readInt()
                channels = parcel.readInt()
                sampleRate = parcel.readInt()
                depth = parcel.readInt()
                playState = parcel.readInt()
                order = parcel.readInt()
                position = parcel.readInt()
                repeatMode = parcel.readInt()
                flags = parcel.readInt()
                lastPlayed = parcel.readLong()
                duration = parcel.readLong()
                playCount = parcel.readInt()
                skipCount = parcel.readInt()
                fadeIn = parcel.readInt()
                fadeOut = parcel.readInt()
            }
            22 -> MusicSet(0, 0).apply {
                id = -1
                name = ""
                // id and name are reassigned from the parcel right away, so the -1 and empty
                // defaults are never returned.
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
            23 -> TempoEffect().apply {
                id = parcel.readInt()
                name = parcel.readString()
                tempo = parcel.readFloat()
                pitch = parcel.readFloat()
            }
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
                mediaItem = parcel.readParcelable(MediaItem::class.java.classLoader)
                // Elements are built with Language.CREATOR, so they must have been written as a
                // typed list. A null list reads back as null.
                subtitles = parcel.createTypedArrayList(Language.CREATOR)
                mediaPath = parcel.readString()
            }
            26 -> WrappedParcelable(parcel)
            27 -> AlbumData().apply {
                id = parcel.readInt()
                type = parcel.readInt()
                path = parcel.readString()
                name = parcel.readString()
            }
            28 -> MediaItem(0).apply {
                title = ""
                path = ""
                type = 1
                flag = 1
                // title, path, type and flag are all reread below, so the parcel values replace
                // these defaults.
                status = parcel.readInt()
                position = parcel.readInt()
                title = parcel.readString()
                path = parcel.readString()
                size = parcel.readLong()
                albumId = parcel.readInt()
                dateAdded = parcel.readLong()
                dateModified = parcel.readLong()
                isChecked = parcel.readByte() != 0.toByte()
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
                // visible is read again below, so the parcel value replaces 1.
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
        }
    }

    override fun newArray(size: Int) : Array<Any?> {
        return when (type) {
            0 -> arrayOfNulls<Country>(size)
            1 -> arrayOfNulls<Language>(size)
            2 -> arrayOfNulls<android.support.v4.media.MediaBrowserCompat.MediaItem>(size)
            3 -> arrayOfNulls<MediaDescriptionCompat>(size)
            4 -> arrayOfNulls<MediaMetadataCompat>(size)
            5 -> arrayOfNulls<RatingCompat>(size)
            6 -> arrayOfNulls<MediaSessionCompat.QueueItem>(size)
            7 -> arrayOfNulls<MediaSessionCompat.ResultReceiverWrapper>(size)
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
        } as Array<Any?>
    }
}
