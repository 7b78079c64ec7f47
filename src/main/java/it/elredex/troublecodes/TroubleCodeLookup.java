/*
 * Loads two CSV assets into memory once and answers trouble-code lookups. trouble-codes.csv maps
 * each code to a description. trouble-codes-area.csv maps ranges of codes to an area name, stored
 * under keys of the form "start-end". getInstance builds the single instance from the first
 * Resources it receives, and every later caller shares those maps. Loading errors are printed and
 * leave the maps partly or fully empty instead of failing.
 */
package it.elredex.troublecodes;

import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TroubleCodeLookup {

    private static TroubleCodeLookup instance;
    /**
     * Raw maps holding String keys and String values; callers cast on the way out.
     */
    private Map descriptions = new HashMap();
    private Map areas = new HashMap();

    private TroubleCodeLookup(final Resources res) {

        final String pathBase = "";
        String filename = pathBase + "trouble-codes.csv";
        BufferedReader br = null;
        try {
            String line;
            AssetManager assetManager = res.getAssets();
            InputStream ims = assetManager.open(filename);
            br = new BufferedReader(new InputStreamReader(ims));
            while ((line = br.readLine()) != null) {
                // Only the first two fields are kept, so a description containing a comma is cut
                // there: "P0100,Mass air flow,circuit" stores "Mass air flow".
                String[] codeDesc = line.split(",");
                if (codeDesc.length >= 2) {
                    descriptions.put(codeDesc[0], codeDesc[1]);
                }
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        filename = pathBase + "trouble-codes-area.csv";
        br = null;
        try {
            String line;
            AssetManager assetManager = res.getAssets();
            InputStream ims = assetManager.open(filename);
            br = new BufferedReader(new InputStreamReader(ims));
            while ((line = br.readLine()) != null) {
                // Any line containing '#' anywhere is skipped as a comment.
                if (!line.contains("#")) {
                    String[] areaDesc = line.split(",");
                    String startCode = areaDesc[0];
                    String endCode = areaDesc[1];
                    String area = areaDesc[2];
                    // If the same range appears twice, the later line's area replaces the earlier
                    // one.
                    String key = startCode + "-" + endCode;
                    areas.put(key, area);
                }
            }
            br.close();
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Singleton Design Pattern
    public synchronized static TroubleCodeLookup getInstance(final Resources res) {
        // Synchronized so two threads cannot both build the instance. The Resources passed in
        // later calls are ignored.
        if (instance == null) {
            instance = new TroubleCodeLookup(res);
        }
        return instance;
    }

    public String getDescription(final String code) {
        // Exact key match; returns null for an unknown code.
        final String description = (String) descriptions.get(code);
        return description;
    }

    public String getArea(final String code) {
        // Drops the first character and reads the rest as hex, so "P0301" becomes 0x0301 = 769.
        // Range bounds are parsed as decimal, so the file must hold the decimal values of the hex
        // codes.
        final int intCode = Integer.parseInt(code.substring(1), 16);
        Set keys = areas.keySet();
        String area = "";
        // HashMap order is unspecified, so when ranges overlap, any matching range may win. If
        // nothing matches, the result is "".
        for (String key : (Set<String>) keys) {
            String[] startEnd = key.split("-");
            int start = Integer.parseInt(startEnd[0]);
            int end = Integer.parseInt(startEnd[1]);
            if (intCode >= start && intCode <= end) {
                area = (String) areas.get(key);
                break;
            }
        }
        return area;
    }
}
