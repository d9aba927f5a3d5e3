/*
 * Serves as the Parcelable creator for six different types, picked by the type code given at
 * construction. Codes 0 to 3 delegate to each class's parcel constructor. Code 4 and every other
 * value read their fields here in a fixed order. newArray makes an array of the same type that
 * createFromParcel returns for that code.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.appwall.GiftEntity;
import com.prisario.crop.model.AspectRatio;
import com.prisario.mediaplayer.equalizer.Effect;
import com.prisario.mediaplayer.lyric.entity.VideoSubtitleFile;
import com.prisario.music.model.image.artwork.MusicArtworkRequest;
import com.prisario.music.model.image.artwork.MusicSetArtworkRequest;

public final class EntityCreator implements Parcelable.Creator {
    public final int type;

    public EntityCreator(int type) {
        this.type = type;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Any code other than 0 to 4 falls to the default branch and yields a subtitle file.
        switch (type) {
            case 0:
                return new MusicArtworkRequest(parcel);
            case 1:
                return new MusicSetArtworkRequest(parcel);
            case 2:
                return new Effect(parcel);
            case 3:
                return new AspectRatio(parcel);
            case 4:
                // Fields must be read in exactly the order they were written; one read out of
                // place shifts every later field and corrupts the object.
                com.prisario.appwall.GiftEntity giftEntity = new com.prisario.appwall.GiftEntity();
                giftEntity.id = parcel.readInt();
                giftEntity.title = parcel.readString();
                giftEntity.packageName = parcel.readString();
                giftEntity.iconUrl = parcel.readString();
                giftEntity.posterUrl = parcel.readString();
                giftEntity.details = parcel.readString();
                // Booleans come back from single bytes, where any nonzero byte means true.
                giftEntity.recommended = parcel.readByte() != 0;
                giftEntity.marketUrl = parcel.readString();
                giftEntity.installed = parcel.readByte() != 0;
                giftEntity.category = parcel.readString();
                giftEntity.language = parcel.readString();
                giftEntity.showCount = parcel.readInt();
                giftEntity.clickCount = parcel.readInt();
                giftEntity.priority = parcel.readInt();
                giftEntity.rating = parcel.readInt();
                giftEntity.downloadCount = parcel.readInt();
                giftEntity.displayLimit = parcel.readInt();
                giftEntity.clickLimit = parcel.readInt();
                // Unlike the other flags, this one keeps the raw byte instead of turning it into a
                // boolean.
                giftEntity.clicked = parcel.readByte();
                giftEntity.displayed = parcel.readByte() != 0;
                giftEntity.extraData = parcel.readString();
                return giftEntity;
            default:
                com.prisario.mediaplayer.lyric.entity.VideoSubtitleFile subtitleFile = new com.prisario.mediaplayer.lyric.entity.VideoSubtitleFile();
                subtitleFile.fileName = parcel.readString();
                subtitleFile.filePath = parcel.readString();
                subtitleFile.parentPath = parcel.readString();
                subtitleFile.directory = parcel.readByte() != 0;
                subtitleFile.mediaId = parcel.readInt();
                subtitleFile.encoding = parcel.readInt();
                return subtitleFile;
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // Must map each code to the same class as createFromParcel, so unknown codes also give
        // subtitle file arrays.
        switch (type) {
            case 0:
                return new MusicArtworkRequest[size];
            case 1:
                return new MusicSetArtworkRequest[size];
            case 2:
                return new Effect[size];
            case 3:
                return new AspectRatio[size];
            case 4:
                return new GiftEntity[size];
            default:
                return new VideoSubtitleFile[size];
        }
    }
}
