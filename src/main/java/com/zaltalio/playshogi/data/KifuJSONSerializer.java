/*
 * Saves and loads KifuData and History objects as JSON text in libGDX local storage. A game record
 * goes to mFileName, which is either a time-stamped default or the caller's name, while History
 * always uses History.HISTORY_FILENAME. Saves replace the whole file and report failures as
 * IOException. Loads parse only the first line of the file, and they return null when storage is
 * unavailable or opening or reading fails.
 */
package com.zaltalio.playshogi.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class KifuJSONSerializer
{
    public static final String TAG = "KifuJSONSerializer";
    private static final String KIFU_DIR = "kifu";
    private String mFileName;

    public KifuJSONSerializer( )
    {
        // Gives names of the form kifu_year-month-day_hour-minute-second.kf, using no colons; two
        // serializers made within the same second get the same name, and the later save overwrites
        // the earlier one.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        Date date = new Date();
        mFileName = "kifu_" + sdf.format(date) + ".kf";
    }
    public KifuJSONSerializer( String fileName )
    {
        mFileName = fileName;
    }
    /**
     * Writes the whole JSON with write(false), which replaces the file rather than appending to
     * it. Nothing is written when local storage is unavailable. Open and write failures reach the
     * caller as IOException.
     */
    public void saveKifuData( KifuData data ) throws IOException
    {
        Json json = new Json();
        String str = json.toJson( data );

        BufferedWriter writer = null;
        String msg = "";

        if(Gdx.files.isLocalStorageAvailable())
        {
            msg += "Local storage available\n";
            msg += "Local storage path: " + Gdx.files.getLocalStoragePath() + "\n";
            try {
                // Gdx.files.local throws GdxRuntimeException when the file can't be opened, which
                // the first catch rethrows wrapped as IOException.
                writer = new BufferedWriter(new OutputStreamWriter(Gdx.files.local(mFileName).write(false)));
                writer.write( str );
                msg += "Write local success\n";
            } catch (com.badlogic.gdx.utils.GdxRuntimeException ex) {
                msg += "Couldn't open localstorage/test.txt\n";
                throw new IOException(ex);
            } catch (IOException ex) {
                msg += "Couldn't write localstorage/test.txt\n";
                throw ex;
            } finally {
                StreamUtils.closeQuietly(writer);
            }
        }
        // Reached only on success or when local storage is unavailable, in which case the logged
        // message is empty; when an exception is thrown, the finally block runs and nothing is
        // logged.
        Gdx.app.log(TAG, msg);
    }

    /**
     * Stores fileName in mFileName before loading, so a later saveKifuData on this instance writes
     * back to the same file.
     */
    public KifuData loadKifuData( String fileName )
    {
        mFileName = fileName;
        return loadKifuData();
    }
    public KifuData loadKifuData( )
    {
        BufferedReader reader = null;
        KifuData data = null;
        String msg = "";
        if(Gdx.files.isLocalStorageAvailable())
        {
            Json json = new Json();
            try
            {
                reader = new BufferedReader(new InputStreamReader(Gdx.files.local(mFileName).read()));
                // Only the first line is parsed, so the saved JSON must be on a single line for
                // the load to see all of it.
                data = json.fromJson(KifuData.class, reader.readLine());
                msg += "Read local success\n";
            }
            catch (com.badlogic.gdx.utils.GdxRuntimeException ex) {
                // Failures are only recorded in msg, which this method never logs; the caller just
                // gets null.
                msg += "Couldn't open localstorage/test.txt\n";
            } catch (IOException ex) {
                msg += "Couldn't read localstorage/test.txt\n";
            } finally {
                StreamUtils.closeQuietly(reader);
            }
        }
        return data;
    }

    /**
     * Works like saveKifuData but always writes the fixed History.HISTORY_FILENAME, so each call
     * replaces the previous history.
     */
    public void saveHistory( History history ) throws IOException
    {
        Json json = new Json();
        String str = json.toJson( history );

        BufferedWriter writer = null;
        String msg = "";

        if(Gdx.files.isLocalStorageAvailable())
        {
            msg += "Local storage available\n";
            msg += "Local storage path: " + Gdx.files.getLocalStoragePath() + "\n";
            try {
                writer = new BufferedWriter(new OutputStreamWriter(Gdx.files.local(History.HISTORY_FILENAME).write(false)));
                writer.write( str );
                msg += "Write local success\n";
            } catch (com.badlogic.gdx.utils.GdxRuntimeException ex) {
                msg += "Couldn't open localstorage/test.txt\n";
                throw new IOException(ex);
            } catch (IOException ex) {
                msg += "Couldn't write localstorage/test.txt\n";
                throw ex;
            } finally {
                StreamUtils.closeQuietly(writer);
            }
        }
        Gdx.app.log(TAG, msg);
    }

    /**
     * Returns null when storage is unavailable or the history file can't be opened or read, so
     * callers must handle a missing history.
     */
    public History loadHistory( )
    {
        BufferedReader reader = null;
        History history = null;
        String msg = "";
        if(Gdx.files.isLocalStorageAvailable())
        {
            Json json = new Json();
            try
            {
                reader = new BufferedReader(new InputStreamReader(Gdx.files.local(History.HISTORY_FILENAME).read()));
                history = json.fromJson(History.class, reader.readLine());
                msg += "Read local success\n";
            }
            catch (com.badlogic.gdx.utils.GdxRuntimeException ex) {
                msg += "Couldn't open localstorage/test.txt\n";
            } catch (IOException ex) {
                msg += "Couldn't read localstorage/test.txt\n";
            } finally {
                StreamUtils.closeQuietly(reader);
            }
        }
        return history;
    }
}
