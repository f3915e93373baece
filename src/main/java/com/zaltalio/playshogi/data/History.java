/*
 * Keeps the list of saved games in step with the .kf record files in local storage. update drops
 * entries whose file has gone and loads each unlisted file through KifuJSONSerializer to build a
 * new entry. It then sorts newest first, deletes the files beyond the 15 newest, and saves the
 * list through the same serializer.
 */
package com.zaltalio.playshogi.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import java.io.IOException;
import java.util.Comparator;

public class History {
    private static final boolean D = false;
    private static final String TAG = "History";

    public static final String HISTORY_FILENAME="historydata";

    public Array<HistoryItem> list;

    public History() {
        list = new Array<HistoryItem>();
    }

    /**
     * The sort must run before trimming so that the entries removed past index 15 are the oldest
     * ones.
     */
    public void update() {
        KifuJSONSerializer kifuSerializer = new KifuJSONSerializer();

        // list内のデータで、ファイルが実在しないデータを削除
        for (int i = list.size-1; i >=0; i--) {
            HistoryItem h = list.get(i);
            if (!isExist(h.fileName)) {
                list.removeIndex(i);
            }
        }

        // 局面フォルダ内のファイルで、リストに無いもの(new)はlistに追加する.
        for (FileHandle f : Gdx.files.local("").list(".kf")) {
            // Matches by file name with a linear scan of the list for each file.
            if (isNew(f.name())) {
                KifuData kifu = kifuSerializer.loadKifuData(f.name());
                // 局面情報を読み込み
                if (kifu == null) {
                    continue;
                }

                HistoryItem itm = new HistoryItem();
                itm.date = kifu.date;
                itm.gameMode = kifu.matchType;
                itm.result = kifu.gameResult;
                itm.gameoverType = kifu.gameOverType;
                itm.tesu = kifu.teRireki.size();
                if (kifu.upInfo != null) {
                    itm.opponentName = kifu.upInfo.name;
                }
                itm.fileName = f.name();
                list.add(itm);
            }
        }

        // 日付で降順ソート。もし同じ日付なら、ゲームタイプ順もソートに入れる。
        list.sort(getItemComparator(false));

        // 最新データのみ保持
        int maxLimit = 15;
        // Example: with 18 entries, indices 17, 16 and 15 are removed and their files deleted,
        // leaving 15.
        if (maxLimit < list.size) {
            for (int i = list.size - 1; i >= maxLimit; i--) {
                HistoryItem itm = list.removeIndex(i);
                deleteFile(itm.fileName);
            }
        }

        // listをファイルに保存する。
        try {
            kifuSerializer.saveHistory(this);
        } catch (IOException e) {
            e.printStackTrace();
            Gdx.app.log(TAG, "failed to save history data.");
        }

    }

    /**
     * Any exception from the delete is logged and swallowed, so trimming continues.
     */
    private void deleteFile(String fileName) {
        try {
            Gdx.files.local(fileName).delete();
        } catch(Exception e) {
            Gdx.app.log(TAG, "failed to delete kifu data");
        }
    }

    private boolean isNew(String name) {
        for (HistoryItem h : list) {
            if (h.fileName.equals(name)) {
                return false;
            }
        }
        return true;
    }

    private boolean isExist(String fileName) {
        if (Gdx.files.local(fileName).exists()) {
            return true;
        }
        return false;
    }

    /**
     * With asc false, the later date comes first, and on equal dates the higher gameMode comes
     * first. For example, two items with the same date and modes 10 and 0 compare as m2 - m1 =
     * -10, so the mode 10 item sorts first.
     */
    public Comparator<HistoryItem> getItemComparator(final boolean asc) {
        return new Comparator<HistoryItem>() {
            public int compare(HistoryItem o1, HistoryItem o2) {

                long d1 = 0, d2 = 0;
                int m1 = 0, m2 = 0;
                if (o1 instanceof HistoryItem) {
                    d1 = o1.date;
                    m1 = o1.gameMode;
                }

                if (o1 instanceof HistoryItem) {
                    d2 = o2.date;
                    m2 = o2.gameMode;
                }

                if (d1 == d2) {
                    if (asc) {// 昇順
                        return m1 - m2;
                    } else {// 降順
                        return m2 - m1;
                    }
                } else if (asc) {
                    return Long.compare(d1, d2);
                } else {
                    return Long.compare(d2, d1);
                }

            }
        };
    }


}
