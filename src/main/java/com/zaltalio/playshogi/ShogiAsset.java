/*
 * Loads the piece images from the koma atlas once, at construction, and looks up the images for
 * the side to move each time they are asked for.
 */
package com.zaltalio.playshogi;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.playshogi.simulation.Koma;

public class ShogiAsset {

    TextureRegion[] komaRegions = new TextureRegion[16];

    public ShogiAsset() {
        final String[] komaNames = { "", "fuhyo", "kyosha", "keima", "ginsho", "kinsho",
                "kakugyo", "hisha", "osho", "tokin", "narikyo", "narikei",
                "narigin", "gyokusho", "ryuma", "ryuo", "gyokusho" };


        // Starting at 1 leaves slot 0 null. A kind code of 0 from Koma.getKomashu then yields
        // null, and a code above 15 throws ArrayIndexOutOfBoundsException.
        for (int i = 1; i < komaRegions.length; i++) {
            komaRegions[i] = TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_KOMA, komaNames[i]);
        }
    }

    public TextureRegion getKomaRegion(int koma) {
        return komaRegions[Koma.getKomashu(koma)];
    }

    /**
     * Any value other than 16 gets the gote image.
     */
    public TextureRegion getTebanRegion(int teban) {
        // 16 = sente
        if (teban == 16){
            return TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_GAME, "sente");
        } else {
            return TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_GAME, "gote");
        }
    }
}
