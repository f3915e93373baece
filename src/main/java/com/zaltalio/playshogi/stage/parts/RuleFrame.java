/*
 * Shows a translucent panel holding a table of game rules and both players' ratings and records as
 * a scene2d Group. The table stays hidden until setRule fills its labels, makes the group visible
 * and records that rules were set. The overridden setSize keeps the background filling the group
 * and the table inset 10 pixels on each side.
 */
package com.zaltalio.playshogi.stage.parts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.zaltalio.baseframe.TextManager;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.playshogi.ShogiResource;
import com.zaltalio.playshogi.data.GameInfo;
import com.zaltalio.playshogi.data.PlayerInfo;

public class RuleFrame extends Group {

    private static final boolean D = false;

    /**
     * Set only by setRule and never cleared here, so hasRule stays true once rules have been
     * shown.
     */
    private boolean hasRule = false;

    Table tbl;

    Image background;

    Label lblTime;
    Label lblTeai;
    Label lblYouRating;
    Label lblHimRating;
    Label lblYouExp;
    Label lblHimExp;

    String ttlYes;
    String ttlNo;

    public RuleFrame() {
        BitmapFont font = TextureManager.getInstance().getFont(ShogiResource.FONT_SMALL);
        Label.LabelStyle style = new Label.LabelStyle(font, Color.WHITE);

        background = new Image((TextureManager.getInstance().findPatch(ShogiResource.TEXTURE_IMAGES, "menuskin")));
        // The origin is worked out from the image's size at creation, before setSize resizes it,
        // so it is not recomputed later.
        background.setOrigin(background.getWidth() * 0.5f, background.getHeight() * 0.5f);
        addActor(background);
        background.getColor().a = 0.7f;

        // Initial texts, replaced by setRule; the table is hidden until then.
        lblTime = new Label("00", style);
        lblTeai = new Label("On", style);
        lblYouRating = new Label("1000", style);
        lblHimRating = new Label("1000", style);
        lblYouExp = new Label("000", style);
        lblHimExp = new Label("000", style);

        tbl = new Table();
        TextManager txt = TextManager.getInstance();
        ttlYes = txt.getString("On");
        ttlNo = txt.getString("Off");

        // The title row spans both columns, and each caption cell is fixed at 146 wide, so the
        // values line up in the second column.
        tbl.add(new Label(txt.getString("Rule Setting"), style)).colspan(2).center();
        tbl.row();
        tbl.add(new Label(txt.getString("TimeLimit") + " : ", style)).width(146).left();
        tbl.add(lblTime);
        tbl.row();
        tbl.add(new Label(txt.getString("Teai") + " : ", style)).width(146).left();
        tbl.add(lblTeai);
        tbl.row();
        tbl.add(new Label(txt.getString("You") + " : ", style)).width(146).left();
        tbl.add(lblYouRating);
        tbl.row();
        // The record lines span both columns and are right-aligned under the rating row above
        // them.
        tbl.add(lblYouExp).colspan(2).right();
        tbl.row();
        tbl.add(new Label(txt.getString("Opponent") + " : ", style)).width(146).left();
        tbl.add(lblHimRating);
        tbl.row();
        tbl.add(lblHimExp).colspan(2).right();
        tbl.row();

        addActor(tbl);
        tbl.setVisible(false);
        // Called last because the setSize override positions tbl and background, which must
        // already exist.
        setSize(240, 220);
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        tbl.setPosition(10, 10);
        tbl.setSize(width - 20, height - 20);
        background.setSize(width, height);
    }

    /**
     * A teai above 9 is labelled as the opponent's, and 8 is taken off before the name lookup, so
     * 10 looks up entry 2; any other value is labelled as the player's and looked up as it is.
     */
    public void setRule(int limitTime, int teai, PlayerInfo youInfo, PlayerInfo himInfo) {
        TextManager txt = TextManager.getInstance();
        lblTime.setText(txt.getString(GameInfo.getLimitTimeName(limitTime)));
        if (teai > 9) {
            String strName = txt.getString("Opponent") + " - ";
            lblTeai.setText(strName + txt.getString(GameInfo.getTeainName(teai - 8)));
        } else {
            String strName = txt.getString("You") + " - ";
            lblTeai.setText(strName + txt.getString(GameInfo.getTeainName(teai)));
        }
        // A localized format string, filled with each player's win and lose counts.
        String strResult = txt.getString("result_format2");
        String strSensekiYou = String.format(strResult, youInfo.win, youInfo.win, youInfo.lose);
        String strSensekiHim = String.format(strResult, himInfo.win, himInfo.win, himInfo.lose);
        // The rating is cut to an int and padded to six places, so 1500.7 shows as "  1500".
        lblYouRating.setText(String.format("%6d", (int) youInfo.rating));
        lblYouExp.setText(strSensekiYou);
        lblHimRating.setText(String.format("%6d", (int) himInfo.rating));
        lblHimExp.setText(strSensekiHim);

        setVisible(true);
        tbl.setVisible(true);
        hasRule = true;
    }

    public boolean hasRule() {
        return hasRule;
    }
}
