/*
 * Keeps a text log in a Notes folder under the public Downloads directory. The constructor makes
 * sure the folder exists and fixes the path. Log reads the whole file back through ReadLog,
 * appends one entry, rewrites the file and leaves the full content in messageLog.
 */
package com.jalratia.documentscannerandroid.log;

import android.app.Activity;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class LogFile {

    Activity activity;
    String path = "";
    public String messageLog = "";
    public LogFile(Activity activity) {
        this.activity = activity;
        File downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File dirsFolder = new File(downloadFolder.getAbsolutePath() + File.separator + "Notes");
        // mkdir creates only the last folder, so this relies on Downloads already existing.
        if (! dirsFolder.exists()){
            dirsFolder.mkdir();
        }
        this.path = dirsFolder.getAbsolutePath();
    }

    public String ReadLog() {
        File sdcardFile = new File(path, "log.txt");
        StringBuilder text = new StringBuilder();
        // Every line gets a '\n' added back, so a last line without one gains it. On an
        // IOException, such as a missing file, whatever was read so far is returned, often an
        // empty string.
        try (BufferedReader br = new BufferedReader(new FileReader(sdcardFile))) {
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        } catch (IOException e) {
        }
        return text.toString();
    }

    public void Log(String className, String text){
        File sdcardFile = new File(path,"log.txt");
        try {
            // createNewFile leaves an existing file as it is and only makes an empty one when none
            // exists.
            sdcardFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The file is rewritten in full, not appended: the whole existing content is read back and
        // the new entry is added to the end, so the file holds every entry once.
        messageLog = ReadLog();
        // For example, Log("Main", "timeout") adds the line "Class Name : Main Error Log >
        // timeout".
        messageLog = messageLog + "Class Name : " + className + " Error Log > " + text + "\n";
        try (FileWriter writer = new FileWriter(sdcardFile)) {
            writer.append(messageLog);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
