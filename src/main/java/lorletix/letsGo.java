/*
 * Reads game titles from the first column of an input spreadsheet, looks each one up on the Giant
 * Bomb API and writes one row of details per title to output.xls under a header row. The
 * constructor drives the whole run. For each title, getIdByGame searches for an exact name match
 * and returns "0" when there is none. getGameInfo then fetches that id and fills the static data
 * array, which the constructor reads straight afterwards, so the two calls must stay in that
 * order. Both lookups go through queryHTTP.
 */
package lorletix;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.write.Border;
import jxl.write.BorderLineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableHyperlink;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

class letsGo {

    /**
     * The input must be a workbook jxl can read. Output always goes to output.xls in the working
     * directory, and a failure in any lookup aborts the run before anything is written.
     */
    public letsGo(String apiKey, String xlsFile) throws Exception {

        //     Input Sheet
        Workbook workbook = Workbook.getWorkbook(new File(xlsFile));
        Sheet sheet = workbook.getSheet(0);

        //    Output Sheet
        WritableWorkbook write_workbook = Workbook.createWorkbook(new File("output.xls"));
        WritableSheet write_sheet = write_workbook.createSheet("Games", 0);

        //  Style
        WritableCellFormat thickBottom = new WritableCellFormat();
        thickBottom.setBorder(Border.BOTTOM, BorderLineStyle.THIN);
        thickBottom.setAlignment(Alignment.CENTRE);

        //   Size columns
        write_sheet.setColumnView(0, 20);
        write_sheet.setColumnView(1, 20);
        write_sheet.setColumnView(2, 20);
        write_sheet.setColumnView(3, 20);
        write_sheet.setColumnView(4, 20);
        write_sheet.setColumnView(5, 12);
        write_sheet.setColumnView(6, 20);
        write_sheet.setColumnView(7, 7);
        write_sheet.setColumnView(8, 11);

        //   Titles row
        write_sheet.addCell(new Label(0, 0, "Name", thickBottom));
        write_sheet.addCell(new Label(1, 0, "Platforms", thickBottom));
        write_sheet.addCell(new Label(2, 0, "Developers", thickBottom));
        write_sheet.addCell(new Label(3, 0, "Publishers", thickBottom));
        write_sheet.addCell(new Label(4, 0, "Genre", thickBottom));
        write_sheet.addCell(new Label(5, 0, "Release Date", thickBottom));
        write_sheet.addCell(new Label(6, 0, "Description", thickBottom));
        write_sheet.addCell(new Label(7, 0, "Boxart", thickBottom));
        write_sheet.addCell(new Label(8, 0, "Giant Bomb", thickBottom));
        write_sheet.addCell(new Label(9, 0, "Wikipedia", thickBottom));

        //   Games row
        for (int i = 0; i < sheet.getRows(); i++) {
            //       Search games
            String game = sheet.getCell(0, i).getContents();
            // "0" doubles as the no-match marker, so any result other than "0" counts as a found
            // game.
            String id = getIdByGame(game, apiKey);

            // Output row 0 holds the titles, so input row i lands one row lower: input row 0
            // becomes output row 1.
            int j = i + 1;

            if (id.equals("0")) {
                System.out.print(game + ": NO RESULT\n");
                // With no match, only the typed title is kept and every other column of the row
                // stays empty.
                write_sheet.addCell(new Label(0, j, game));
            } else {
                //    Get game's info
                getGameInfo(id, apiKey);

                //    Write body
                write_sheet.addCell(new Label(0, j, data[1]));
                write_sheet.addCell(new Label(1, j, data[2]));
                write_sheet.addCell(new Label(2, j, data[3]));
                write_sheet.addCell(new Label(3, j, data[4]));
                write_sheet.addCell(new Label(4, j, data[5]));
                write_sheet.addCell(new Label(5, j, data[6]));
                write_sheet.addCell(new Label(6, j, data[7]));

                // data[8] stays "" when the API gave no thumbnail, so the Boxart cell is left
                // empty rather than linked.
                if (!"".equals(data[8])) {
                    write_sheet.addHyperlink(new WritableHyperlink(7, j, 7, j, new URL(data[8]), "Boxart"));
                }
                write_sheet.addHyperlink(new WritableHyperlink(8, j, 8, j, new URL(data[9]), "Giant Bomb"));
                write_sheet.addHyperlink(new WritableHyperlink(9, j, 9, j, new URL("http://en.wikipedia.org/wiki/" + data[1]), "Wikipedia"));

                System.out.print(data[1] + " written\n");
            }
        }

        //    Close output and input sheets
        write_workbook.write();
        write_workbook.close();
        workbook.close();
    }

    /**
     * Slot layout filled by getGameInfo: 0 id, 1 name, 2 platforms, 3 developers, 4 publishers, 5
     * genres, 6 release date, 7 deck, 8 thumbnail URL, 9 Giant Bomb page URL.
     */
    public static String data[] = new String[10];

    /**
     * Reads the whole response as UTF-8 and joins the lines with their line breaks dropped. That
     * is harmless for JSON, where the breaks are only whitespace.
     */
    public static String queryHTTP(URL query) throws Exception {

        URLConnection connection = query.openConnection();
        String inputLine;
        String result = "";
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
            while ((inputLine = in.readLine()) != null) {
                result = result + inputLine;
            }
        }

        return result;
    }

    /**
     * Asks the search endpoint for only name and id, then scans at most the first 20 results. If
     * several results match, the last one wins.
     */
    public static String getIdByGame(String game, String apiKey) throws Exception {

        String gameEncoded = URLEncoder.encode(game, "UTF-8");

        URL query = new URL("http://api.giantbomb.com/search/?api_key=" + apiKey + "&format=json&resources=game&field_list=name,id&query=" + gameEncoded);
        String result = queryHTTP(query);

        String id = "0";

        JSONObject obj = (JSONObject) JSONValue.parse(result);

        // The count is compared as text, so a result of 0 skips the results array entirely.
        if (!obj.get("number_of_total_results").toString().equals("0")) {
            JSONArray b = (JSONArray) obj.get("results");

            for (int i = 0; i < 20; i++) {
                JSONObject a;
                try {
                    // Running past the end of a shorter array throws IndexOutOfBoundsException,
                    // which ends the scan early.
                    a = (JSONObject) b.get(i);
                } catch (IndexOutOfBoundsException e) {
                    break;
                }
                // Case-sensitive exact match, so "halo" would not match a result named "Halo".
                if (a.get("name").equals(game)) {
                    id = a.get("id").toString();
                }
            }
        }

        return id;
    }

    private static void getGameInfo(String id, String apiKey) throws Exception {

        URL query = new URL("http://api.giantbomb.com/game/" + id + "/?api_key=" + apiKey + "&format=json&resources=game&field_list=id,name,genres,original_release_date,publishers,platforms,developers,deck,image,site_detail_url");
        String result = queryHTTP(query);

        // Clears every slot so that fields missing for this game do not keep the previous game's
        // values.
        for (int i = 0; i < 10; i++) {
            data[i] = "";
        }

        JSONObject obj = (JSONObject) JSONValue.parse(result);
        // The game's fields sit under the "results" key of the response.
        obj = (JSONObject) obj.get("results");
        data[0] = obj.get("id").toString();
        data[1] = obj.get("name").toString();

        //      Get platforms
        JSONArray pla = (JSONArray) obj.get("platforms");
        data[2] = "";
        if (pla != null && !pla.isEmpty()) {
            // Joins up to 20 names, each followed by ", ". For example, PC and Xbox give "PC,
            // Xbox, ", which is trimmed below to "PC, Xbox".
            for (int i = 0; i < 20; i++) {
                JSONObject a;
                try {
                    a = (JSONObject) pla.get(i);
                } catch (IndexOutOfBoundsException e) {
                    break;
                }
                data[2] = data[2] + a.get("name").toString() + ", ";
            }
            // The trailing ", " is cut. A null or empty array is skipped by the check above, so
            // this never trims an empty string.
            data[2] = data[2].substring(0, data[2].length() - 2);
        }

        //      Get developers
        JSONArray dev = (JSONArray) obj.get("developers");
        data[3] = "";
        if (dev != null && !dev.isEmpty()) {
            for (int i = 0; i < 20; i++) {
                JSONObject a;
                try {
                    a = (JSONObject) dev.get(i);
                } catch (IndexOutOfBoundsException e) {
                    break;
                }
                data[3] = data[3] + a.get("name").toString() + ", ";
            }
            data[3] = data[3].substring(0, data[3].length() - 2);
        }

        //      Get publishers
        JSONArray pub = (JSONArray) obj.get("publishers");
        data[4] = "";
        if (pub != null && !pub.isEmpty()) {
            for (int i = 0; i < 20; i++) {
                JSONObject a;
                try {
                    a = (JSONObject) pub.get(i);
                } catch (IndexOutOfBoundsException e) {
                    break;
                }
                data[4] = data[4] + a.get("name").toString() + ", ";
            }
            data[4] = data[4].substring(0, data[4].length() - 2);
        }

        //      Get genres
        JSONArray gen = (JSONArray) obj.get("genres");
        data[5] = "";
        if (gen != null && !gen.isEmpty()) {
            for (int i = 0; i < 20; i++) {
                JSONObject a;
                try {
                    a = (JSONObject) gen.get(i);
                } catch (IndexOutOfBoundsException e) {
                    break;
                }
                data[5] = data[5] + a.get("name").toString() + ", ";
            }
            data[5] = data[5].substring(0, data[5].length() - 2);
        }

        //      Release Date
        if (obj.get("original_release_date") != null) {
            data[6] = obj.get("original_release_date").toString();
            // Drops the last 9 characters, for example "2007-11-06 00:00:00" becomes "2007-11-06".
            // A value shorter than 9 characters would throw.
            data[6] = data[6].substring(0, data[6].length() - 9);
        }

        //      Description
        if (obj.get("deck") != null) {
            data[7] = obj.get("deck").toString();
        }

        //     Box art
        if (obj.get("image") != null) {
            JSONObject img = (JSONObject) obj.get("image");
            // Only the thumbnail size is kept. With no image or no thumb_url, data[8] stays "".
            if (img.get("thumb_url") != null) {
                data[8] = img.get("thumb_url").toString();
            }
        }

        //     Giant Bomb
        data[9] = obj.get("site_detail_url").toString();
    }
}
