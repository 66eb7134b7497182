/*
 * Shows a PDF bundled in the app's assets, remembers the last page read for each title, and lets
 * the user copy that asset into the public Documents folder. onCreate reads the asset path and
 * title from the intent and starts RetrivePdfStream, which opens the asset off the main thread and
 * hands the stream to the PDFView. The title serves both as the preferences key for the saved page
 * and as the saved file's name, so the page written by onDestroy and onBackPressed becomes the
 * default page of the next load. Download taps are gated by a premium flag and a per-day counter,
 * and, when ads are on, every second counted tap and every fourth back press show an interstitial.
 * TextToSpeechTask downloads a PDF, extracts its text into the shared text field and then creates
 * the engine whose onInit reads that field aloud.
 */
package com.alralor.jeecrashcourse;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.clans.fab.FloatingActionButton;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class PDFActivity  extends AppCompatActivity implements TextToSpeech.OnInitListener{
    PDFView pdf;
    TextToSpeech textToSpeech;
    private String pdfPath;
    Loading alert;
    /**
     * Asset path inside the app package, passed to both AssetManager.open and addFilesToSystem.
     */
    String pdfLink;
    private static final String TAG = "PDFActivity";
    /**
     * Local prefs file "PDFActivity", separate from the file SharedPrefsManager uses; it holds the
     * saved page for each title and the two ad counters.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    TextView pdfPage;
    /**
     * Overwritten in onCreate by the intent extra, so the timestamp remains only if reading the
     * intent throws.
     */
    String title = String.valueOf(System.currentTimeMillis());
    /**
     * Filled by TextToSpeechTask before the engine is created, then read by onInit, so the engine
     * must not be created before this is set.
     */
    StringBuilder text;
    ProgressDialog dialog;
    FloatingActionButton downloadFab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);

        try{
            pdfLink = getIntent().getStringExtra("pdf");
            title = getIntent().getStringExtra("title");
        }catch (Exception e){
            Toast.makeText(this, "Some Error Occurred, Please Try Again.", Toast.LENGTH_SHORT).show();
        }

        // Shown just before RetrivePdfStream starts and dismissed when the asset opens or fails; a
        // touch outside does not close it.
        dialog = new ProgressDialog(this);
        dialog.setTitle("Loading...");
        dialog.setMessage("Opening Please Wait...");
        dialog.setCanceledOnTouchOutside(false);



        sharedPreferences = getApplicationContext().getSharedPreferences("PDFActivity", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        pdfPage = findViewById(R.id.pdfPageTxt);

        Utils.loadBannerAd(this, findViewById(R.id.adContainer));
        alert = new Loading();
        downloadFab = findViewById(R.id.downloadBtn);
        // The day string formatted below keys the per-day download counter in SharedPrefsManager,
        // so the count restarts each calendar day because a new key reads as 0.
        Date c = Calendar.getInstance().getTime();

        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        String date = df.format(c);
        Log.d(TAG, "onCreate: "+ date);


        downloadFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Premium path, with no daily cap. When storage permission is still missing, this
                // tap only requests it and copies nothing; the user taps again after granting.
                if (SharedPrefsManager.getAllowDownload(PDFActivity.this)){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                            String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            requestPermissions(permission, PERMISSION_STORAGE_CODE);
                        } else {
                            addFilesToSystem(pdfLink, PDFActivity.this);

                        }
                    } else {
                        addFilesToSystem(pdfLink, PDFActivity.this);
                    }

                    // The pdfTimes counter alternates between 0 and 1: a tap at 0 stores 1, and
                    // the next tap, finding 1, shows the ad and stores 0, so an ad follows every
                    // second tap that reaches here.
                    if (SharedPrefsManager.getShowAds(PDFActivity.this)) {
                        if (sharedPreferences.getInt("pdfTimes", 0) == 1) {
                            Utils.showInterstitialAdWithLoading(PDFActivity.this, null);
                            editor.putInt("pdfTimes", 0);
                        }else
                            editor.putInt("pdfTimes", sharedPreferences.getInt("pdfTimes", 0) + 1);
                        editor.apply();
                    }
                }else{
                    // Free path: a copy proceeds only while today's stored count is 0 or 1. The
                    // count rises once a copy is attempted, even for an existing file, but not
                    // when permission is merely requested.
                    if(SharedPrefsManager.getTime(PDFActivity.this, date) <= 1){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                                String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                requestPermissions(permission, PERMISSION_STORAGE_CODE);
                            } else {
                                addFilesToSystem(pdfLink, PDFActivity.this);
                                SharedPrefsManager.setTime(PDFActivity.this, date, SharedPrefsManager.getTime(PDFActivity.this, date) + 1);
                            }
                        } else {
                            addFilesToSystem(pdfLink, PDFActivity.this);
                            SharedPrefsManager.setTime(PDFActivity.this, date, SharedPrefsManager.getTime(PDFActivity.this, date) + 1);

                        }

                        // Same alternating ad counter as the premium branch.
                        if (SharedPrefsManager.getShowAds(PDFActivity.this)) {
                            if (sharedPreferences.getInt("pdfTimes", 0) == 1) {
                                Utils.showInterstitialAdWithLoading(PDFActivity.this, null);
                                editor.putInt("pdfTimes", 0);
                            }else
                                editor.putInt("pdfTimes", sharedPreferences.getInt("pdfTimes", 0) + 1);
                            editor.apply();
                        }
                    }else
                        Toast.makeText(PDFActivity.this, "For downloading more than 1 PDF in 1 day become a PREMIUM USER.",
                                Toast.LENGTH_SHORT).show();
                }
            }
        });


        pdf = findViewById(R.id.pdfViewer);

        dialog.show();
        new RetrivePdfStream().execute(pdfLink);

    }

    private static final int PERMISSION_STORAGE_CODE = 1000;

    /**
     * Copies the asset urlLink to Documents/<app name>/<title>.pdf in public external storage,
     * creating the folder first. A file already at that path is never overwritten; the user is
     * told it exists instead.
     */
    public void addFilesToSystem(String urlLink, Context context) {
        File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        File dir = new File(sdCard + "/" + this.getString(R.string.app_name));

        File file = new File(dir, title + ".pdf");
        if (!file.exists()) {
            Toast.makeText(context, "Downloading PDF...", Toast.LENGTH_SHORT).show();
            dir.mkdirs();
            // Both streams close when the try block ends, whether the copy finished or failed.
            try (InputStream ims = context.getAssets().open(urlLink);
                 OutputStream out = new FileOutputStream(file)) {
                // The asset is copied in chunks until read reports its end.
                byte[] buffer = new byte[8192];
                int count;
                while ((count = ims.read(buffer)) != -1)
                    out.write(buffer, 0, count);
                Toast.makeText(this, "PDF Saved Successfully", Toast.LENGTH_SHORT).show();
                // The scan registers the new file with the media store so file browsers list it;
                // the completion callback does nothing.
                MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

            } catch (IOException e) {
                // A partial copy would otherwise count as "already exists" on the next save.
                file.delete();
                Toast.makeText(context, "Some Error Occurred : " + e.toString(), Toast.LENGTH_LONG).show();
                e.printStackTrace();
                Log.d(TAG, "addFilesToSystem: " + e.getMessage());
            }
        }else
            Toast.makeText(context, "This PDF Already Exists.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only reports the outcome; the tap that asked for permission is not resumed, so the user
        // must press download again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_STORAGE_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission Granted.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Permission Denied.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Saves the zero-based current page under the title key; RetrivePdfStream later passes it
        // to defaultPage, reopening at that page.
        if (pdf != null) {
            int current = pdf.getCurrentPage();
            editor.putInt(title, current).apply();
        }
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // Saved before any finish call below, so the position is stored even when finishing waits
        // on an ad callback.
        if (pdf != null) {
            int currentPosition = pdf.getCurrentPage();
            editor.putInt(title, currentPosition).apply();
            Log.d(TAG, "onBackPressed: " + pdf.getCurrentPage());
            Log.d(TAG, "onBackPressed: " + sharedPreferences.getInt(title, 0));
        }

           if (SharedPrefsManager.getShowAds(this)) {
               // The times counter goes 0, 1, 2, 3; the press that finds 3 shows the ad and resets
               // to 0, so every fourth back press shows one. In that case finish runs only from
               // the ad callback, on dismissal or load failure, and the activity stays open while
               // the ad is up.
               if (sharedPreferences.getInt("times", 0) == 3) {
                   Utils.showInterstitialAdWithLoading(PDFActivity.this, new Utils.InterstitialAdsCallback() {
                       @Override
                       public void onAdLoaded() {
                       }

                       @Override
                       public void onAdDismissed() {
                           finish();
                       }

                       @Override
                       public void onAdFailedToLoad() {
                           finish();
                       }
                   });

                   editor.putInt("times", 0);
                   editor.apply();

               } else {
                   // Below 3 the counter is raised and the activity closes at once.
                   editor.putInt("times", sharedPreferences.getInt("times", 0) + 1);
                   editor.apply();
                   finish();
               }
           }else
               finish();

    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // A fixed engine voice name. setVoice is called a second time below only to log
            // its status code.
            String voiceName = "en-us-x-sfg#male_2-local";

            Set<String> features = new HashSet<>();
            features.add("male");

            // true marks the voice as needing a network connection.
            Voice voice = new Voice(voiceName, new Locale("en", "US"), Voice.QUALITY_HIGH, Voice.LATENCY_LOW, true, features);
            textToSpeech.setVoice(voice);
            // Rate and pitch of 0.8 are below the normal 1.0, giving slower and lower speech.
            textToSpeech.setSpeechRate(0.8F);
            textToSpeech.setPitch(0.8F);
            textToSpeech.setLanguage(Locale.US);
            Log.d(TAG, "onInit: " + textToSpeech.setVoice(voice));
            // Speaking waits for this callback because the engine cannot be used until
            // initialisation succeeds.
            speech(String.valueOf(text), textToSpeech);
        } else
            Log.d(TAG, "Initialization Failed!");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Called only for configuration changes the activity handles itself; re-fits the pages to
        // the new width.
        if (pdf != null)
            pdf.fitToWidth();
    }

    /**
     * Opens the asset named by the first argument off the main thread; an IOException yields a
     * null stream, which onPostExecute treats as failure.
     */
    class RetrivePdfStream extends AsyncTask<String, Void, InputStream> {
        @Override
        protected InputStream doInBackground(String... strings) {
            InputStream inputStream = null;
            try {
                inputStream = getAssets().open(strings[0]);
            } catch (IOException e) {
                dialog.dismiss();
                Log.d(TAG, "\n\ndoInBackground: "+ e.getMessage());
            }

            return inputStream;
        }

        @Override
        protected void onPostExecute(InputStream inputStream) {

            if (inputStream == null) {


                Toast.makeText(PDFActivity.this, "Some Error Occurred While Opening PDF.",
                        Toast.LENGTH_SHORT).show();
                // Failure closes the viewer rather than leaving an empty page.
                finish();
            } else {
                Log.d(TAG, "\n\nSuccess Again\n "+ inputStream);
                // defaultPage reads the page saved for this title, or 0 on first open. The
                // listener shows a one-based label, so page 0 of 12 displays "1 / 12".
                pdf.fromStream(inputStream).enableSwipe(true).defaultPage(sharedPreferences.getInt(title, 0))
                .enableDoubletap(true).onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        pdfPage.setText((page + 1) +" / " + pageCount);
                    }
                }).load();
                pdf.fitToWidth();

                // Shows the raw zero-based index until the listener's first call replaces it with
                // the one-based label.
                pdfPage.setText("" + pdf.getCurrentPage());
                dialog.dismiss();
            }

        }
    }

    /**
     * Downloads a PDF from a URL into the external storage root as "<app name> <timestamp>.pdf"
     * with percent progress, then extracts its text and starts the speech engine. The timestamp is
     * fixed once in onPreExecute, so the download and the reader build the same file name.
     */
    class TextToSpeechTask extends AsyncTask<String, Integer, String> {

        ProgressDialog dialog;
        String currentTimeMills;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(PDFActivity.this);
            dialog.setMessage("Preparing Text To Speech");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

            dialog.setMax(100);
            dialog.setProgress(0);
            dialog.show();
            currentTimeMills = String.valueOf(System.currentTimeMillis());

        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lengthOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                String path = Environment.getExternalStorageDirectory().getPath();
                // Both streams are closed when the copy ends or fails.
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     // Output stream to write file
                     OutputStream output = new FileOutputStream(path + "/" + getString(R.string.app_name)
                             + " " + currentTimeMills + ".pdf")) {

                    byte data[] = new byte[1024];

                    int total = 0;

                    // Progress is bytes read so far times 100 divided by the reported length: 512
                    // of 2048 bytes gives 25.
                    while ((count = input.read(data)) != -1) {
                        total += count;

                        // writing data to file
                        output.write(data, 0, count);

                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        publishProgress(total * 100 / lengthOfFile);
                    }

                    // flushing output
                    output.flush();
                }
            } catch (MalformedURLException e) {
                Log.d("MyTag", e.getMessage() + " " + e.getCause() + e.getLocalizedMessage());
                return null;
            } catch (IOException e) {
                Log.d("MyTag", "IO " + e.getMessage() + " " + e.getCause() + e.getLocalizedMessage());
                return null;
            }

            // Returned only when the download succeeded; a failure returns null.
            return "Download Completed  " + f_url[0];
        }

        protected void onProgressUpdate(final Integer... values) {
            dialog.setProgress(values[0]);
        }

        protected void onPostExecute(String fileDwnld) {
            dialog.hide();
            // A failed download leaves nothing to read aloud.
            if (fileDwnld == null)
                return;
            Log.d(TAG, fileDwnld);
            // Rebuilds the path the download wrote, using the timestamp kept from onPreExecute.
            String path = Environment.getExternalStorageDirectory().getPath();
            File file = new File(path + "/" + getString(R.string.app_name)
                    + " " + currentTimeMills + ".pdf");
            pdfPath = file.getAbsolutePath();
            Log.d(TAG, "onCreate: " + pdfPath);
            PdfReader reader = null;
            try {
                text = new StringBuilder();
                reader = new PdfReader(pdfPath);
                int n = reader.getNumberOfPages();
                // iText numbers pages from 1, hence i + 1; each page's text is followed by a
                // newline.
                for (int i = 0; i < n; i++) {
                    text = text.append(PdfTextExtractor.getTextFromPage(reader, i + 1)).append("\n");
                }
                Log.d(TAG, "\n\nonCreate: Final Text " + text);
                // The engine is created with this activity as its listener, so onInit speaks the
                // text built above.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textToSpeech = new TextToSpeech(getApplicationContext(), PDFActivity.this);
                    }
                });


            } catch (Exception e) {
                Log.d(TAG, "onCreate: Error : " + e.getMessage());
            } finally {
                // Closed in finally so the reader is released whether or not extraction failed.
                if (reader != null)
                    reader.close();
            }
        }
    }

    // Queues the text in 20-character chunks; once a chunk runs past the end,
    // the remaining tail is queued and the loop stops.
    private void speech(String text, TextToSpeech tts) {
        HashMap<String, String> params = new HashMap();
        int start = 0;
        int end = 20;
        while (true) {
            Log.e("in loop", start + "");
            try {
                // For 45 characters, chunks 0–20 and 20–40 are queued, substring(40, 60) throws,
                // and the tail 40–45 is queued. At exactly 40 characters the tail is empty. Each
                // chunk's text doubles as its utterance id.
                String chunk = text.substring(start, end);
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, chunk);
                tts.speak(chunk, TextToSpeech.QUEUE_ADD, params);
                start = end;
                end = end + 20;
            } catch (Exception ex) {
                tts.speak(text.substring(start, text.length()), TextToSpeech.QUEUE_ADD, null, null);
                break;
            }
        }
    }



    @Override
    public void onPause() {
        // Stopping and shutting down here ends speech whenever the activity leaves the foreground;
        // speaking again needs a new engine.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onPause();
    }
}
