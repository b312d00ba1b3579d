/*
 * Shows a chapter's PDF with per-page bookmarks and records how long it was on screen.
 * onCreateView reads the file, subject and URL from the arguments, falls back to the host activity
 * for the URL and chapter id, and calls loadPdf. Once storage permission is granted, loadPdf runs
 * downloadUsingStream as background work. That step uses a given local file as is, reuses an
 * existing offline copy, or encrypts the downloaded bytes into a new copy, which is then opened
 * through a decrypting stream and handed to the PDF view. Bookmarks are 1-based page numbers kept
 * as a comma-separated preference keyed by the file's absolute path, mirrored in bookmarkList for
 * the adapter. onResume and onPause bracket a timing interval that onPause stores through
 * PdfViewDao against the chapter id.
 */
package com.zenrania.educationapp.Fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsLogger;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenrania.educationapp.R;
import com.zenrania.educationapp.activity.Online_lesson_2;
import com.zenrania.educationapp.adapter.BookmarkAdapter;
import com.zenrania.educationapp.app.Config;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.db.dao.PdfViewDao;
import com.zenrania.educationapp.db.model.PdfView;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The lint suppression covers the three-argument constructor; it is workable because that
 * constructor also writes every value into the arguments bundle, and onCreateView reads them back
 * from there, so an instance rebuilt through the empty constructor gets the same values.
 */
@SuppressLint("ValidFragment")
public class OnlineTextFragment extends Fragment implements Config{
    private PDFView pdfView;
    private RecyclerView recyclerBookmark;
    private BookmarkAdapter bookmarkAdapter;
    /**
     * Holds page numbers as 1-based strings and is shared by reference with BookmarkAdapter, so
     * changes are made in place and the adapter is only notified.
     */
    private ArrayList<String> bookmarkList = new ArrayList<>();
    private ImageView imageBookmark;
    private TextView null_txt2;
    private PdfView pdfViewRecord ;
    private PdfViewDao pdfViewDao = new PdfViewDao();
    /**
     * Set in onResume and read in onPause, so each stored duration covers one resumed span.
     */
    private long startTime;
    private long endTime;
    /**
     * Starts as the local PDF passed in, if any, and loadPdf replaces it with the file actually
     * opened; its absolute path is the key for this PDF's bookmark string.
     */
    private File file;
    private String fileUrl, subjectName;
    /**
     * Written by the background step in loadPdf and read in its onResponse callback.
     */
    private InputStream inputStream;
    private String chapterId = "";
    private boolean flag = false;

    /**
     * Used when the framework recreates the fragment; onCreateView then takes every value from the
     * saved arguments.
     */
    public OnlineTextFragment() {
    }

    public OnlineTextFragment(File file, String subjectName, String fileUrl) {
        this.file = file;
        this.subjectName = subjectName;
        this.fileUrl = fileUrl;
        Bundle args = new Bundle();
        args.putSerializable("file", file);
        args.putString("subjectName", subjectName);
        args.putString("fileUrl", fileUrl);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.online_text_fragment, container, false);
        // These reads need the arguments bundle that the three-argument constructor sets, and they
        // overwrite the fields with its values.
        file = (File) getArguments().getSerializable("file");
        subjectName = getArguments().getString("subjectName");
        fileUrl = getArguments().getString("fileUrl");
        recyclerBookmark = view.findViewById(R.id.recycler_bookmark);

        // The bookmark strip scrolls horizontally.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerBookmark.setLayoutManager(layoutManager);

        // The adapter receives this fragment together with the shared bookmark list.
        bookmarkAdapter = new BookmarkAdapter(this, bookmarkList);
        recyclerBookmark.setAdapter(bookmarkAdapter);

        pdfView = view.findViewById(R.id.pdf_view);
        imageBookmark = view.findViewById(R.id.image_bookmark);
        imageBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBookmark();
            }
        });
        null_txt2 = view.findViewById(R.id.null_txt2);

        // If the host is not Online_lesson_2, the cast throws and the catch swallows it, leaving
        // the argument values in place; otherwise a null URL is taken from the activity.
        try {
            Online_lesson_2 online_lesson = ((Online_lesson_2) getActivity());
            fileUrl = fileUrl == null ? online_lesson.getFileUrl() : fileUrl;
            chapterId = online_lesson.chapterId;
        }catch (Exception e){}

        // When the activity supplied no chapter id, the chapterId extra of the launching intent is
        // used instead.
        if(To.isNullOrEmpty(chapterId))
            chapterId = getActivity().getIntent().getStringExtra("chapterId");

        // With neither a URL nor a local file there is nothing to open, so bookmarking is hidden
        // and the empty message is shown.
        if (To.isNullOrEmpty(fileUrl) && file == null) {
            imageBookmark.setVisibility(View.GONE);
            null_txt2.setVisibility(View.VISIBLE);
        } else {
            Log.d("fileUrrrrllChap", " " + fileUrl+"\n"+chapterId );
            loadPdf(fileUrl);
        }
        return view;
    }

    /**
     * When no chapter id is known and a local file is open, it returns the id that
     * downloadUsingStream saved under "chapId_" plus that file's path when the offline copy was
     * made; otherwise it returns chapterId, which may be empty.
     */
    private String getChapterId(){
        if(To.isNullOrEmpty(chapterId)){
            if(file!=null) {
                return Util.getValue(getContext(), "chapId_" + file.getAbsolutePath(), "");
            }
        }
        return chapterId;
    }

    @Override
    public void onPause() {
        super.onPause();
        endTime = System.currentTimeMillis();
        // Seconds are found with integer division, so 95,400 ms is stored as 95; the last argument
        // is true only when fileUrl is non-empty.
        int isInserted = pdfViewDao.insert(getChapterId(), (endTime - startTime)/1000, !To.isNullOrEmpty(fileUrl));
        Log.d("timeSpent_pdf", " "+pdfViewDao.getPdfViewList("select * from tbl_pdf_view").toString()+" isInserted "+isInserted+" "+getChapterId()+" "+(endTime-startTime)/1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
    }

    /**
     * Returns the text after the last slash, for example "ch1.pdf" from ".../notes/ch1.pdf". A
     * string with no slash is returned whole, because lastIndexOf gives -1.
     */
    private String getFileName(String url){
        return url.substring(url.lastIndexOf('/') + 1);
    }


    /**
     * Returns the path of the file to open: the given local file, an existing offline copy, or a
     * freshly downloaded one. Any exception makes it return null.
     */
    private String downloadUsingStream(String urlStr) {
        URL url;
        File pdfFile = null;
        try {
            // A local file is opened as given, with no download, no offline copy and no analytics
            // event.
            if (file != null)
                return file.getPath();

            // The offline name joins the subject and the file name with ".pdf" removed, so subject
            // "Physics" and ".../ch1.pdf" give "Physics!@#%ch1" under the path Util.getPath builds
            // for "Offline Pdf".
            pdfFile = new File(Util.getPath("Offline Pdf", subjectName + "!@#%" + getFileName(urlStr).replaceAll(".pdf", "")));

            // The chapter id is saved under the copy's path so getChapterId can recover it when
            // that copy is later opened as a local file.
            Util.putValue(getContext(), "chapId_"+pdfFile.getAbsolutePath(), chapterId);
            Log.d("fileeee", pdfFile.getAbsolutePath()+"  "+ urlStr);

            // When the activity flags an update, an existing copy is deleted and the recursive
            // call fetches it again, so the exists check below then finds the new copy; in both
            // branches isUpdateDownloaded is set to true.
            try {
                if (getActivity() instanceof Online_lesson_2) {
                    if (((Online_lesson_2) getActivity()).isUpdated && pdfFile.exists()) {
                        if (pdfFile.delete()) {
                            Log.d("deleteddd", "  deleted");
                            downloadUsingStream(urlStr);
                            ((Online_lesson_2) getActivity()).isUpdateDownloaded = true;
                        } else {
                            Log.d("deleteddd", "  something went wrong...");
                        }
                    } else {
                        if(((Online_lesson_2) getActivity()).isUpdated){
                            ((Online_lesson_2) getActivity()).isUpdateDownloaded = true;
                            Log.d("deleteddd", "  notExists");

                        }
                    }
                }


            } catch (Exception e) {
                Toast.makeText(getActivity(), e.toString()+"", Toast.LENGTH_SHORT).show();
            }


            // An existing offline copy is returned with no network access, after an offline-view
            // analytics event.
            if (pdfFile.exists()) {
                try {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                    firebaseAnalytics.logEvent("pdf_view_offline", null);
                    AppEventsLogger.newLogger(getActivity()).logEvent("pdf_view_offline");
                } catch (Exception e) {
                }
                return pdfFile.getPath();
            }

            try {
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                firebaseAnalytics.logEvent("pdf_download_online", null);
                AppEventsLogger.newLogger(getActivity()).logEvent("pdf_download_online");
            } catch (Exception e) {
            }

            url = new URL(urlStr);
            // Bytes are encrypted as they arrive, so the stored copy can only be read through
            // getDecryptedStream, which builds the same cipher in decrypt mode.
            CipherInputStream in = new CipherInputStream(url.openStream(), createCipher(Cipher.ENCRYPT_MODE));
            // Written aside and moved in place once whole, so an interrupted download leaves no
            // partial file to be served as the offline copy.
            File part = new File(Util.getPath("config", pdfFile.getName()));
            final BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(part));

            // Reads 8 bytes at a time and stops after the first read that does not fill the
            // buffer, including -1 at end of stream.
            byte[] buffer = new byte[8];

            int count = 0;
            do {
                count = in.read(buffer);

                if (count > 0) {
                    out.write(buffer, 0, count);
                }
            } while (count == 8);

            out.flush();
            out.close();
            in.close();

            // A failed rename returns null; loadPdf then passes null to new File, which throws,
            // and its catch reports the error.
            return part.renameTo(pdfFile) ? pdfFile.getPath() : null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds a password-based cipher from a fixed password, a fixed 8-byte salt and 20 iterations.
     * Because every input is constant, encrypt-mode and decrypt-mode instances match, which is
     * what lets a stored copy be read back. Returns null if any step throws.
     */
    private Cipher createCipher(int encryptMode) {
        String password = "PBE_PASSWORD_PLACEHOLDER";
        PBEKeySpec pbeKeySpec;
        PBEParameterSpec pbeParamSpec;
        SecretKeyFactory keyFac;

        Cipher pbeCipher = null;

        try {
            pbeKeySpec = new PBEKeySpec(password.toCharArray());
            keyFac = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
            SecretKey pbeKey = keyFac.generateSecret(pbeKeySpec);
            // Salt: first 8 bytes of the MD5 digest of "input"
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update("input".getBytes());
            byte[] hash = digest.digest();
            // PBEWithMD5AndDES takes an 8-byte salt, so only the first 8 of the 16 digest bytes
            // are copied.
            byte[] salt = new byte[8];
            for (int i = 0; i < 8; i++) {
                salt[i] = hash[i];
            }
            // Iteration count
            int count = 20;
            // Create PBE parameter set
            pbeParamSpec = new PBEParameterSpec(salt, count);
            // Create PBE Cipher
            pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
            // Initialize PBE Cipher with key and parameters
            pbeCipher.init(encryptMode, pbeKey, pbeParamSpec);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return pbeCipher;
    }

    /**
     * Decryption is lazy: bytes are decrypted as the PDF view reads the stream. Returns null if
     * opening fails, for example when the file is missing.
     */
    private InputStream getDecryptedStream(File source) {
        Cipher pbeCipher = null;
        CipherInputStream cin = null;
        try {
            pbeCipher = createCipher(Cipher.DECRYPT_MODE);
            cin = new CipherInputStream(new FileInputStream(source), pbeCipher);

        } catch (Exception e) {
            return null;
        }
        return cin;
    }

    /**
     * Whole-file AES encryption using the key string's bytes as the key; decrypt below differs
     * only in the mode it passes.
     */
    public boolean encrypt(String key, File inputFile, File outputFile) {
        return doCrypto(Cipher.ENCRYPT_MODE, key, inputFile, outputFile);
    }

    public boolean decrypt(String key, File inputFile, File outputFile) {
        return doCrypto(Cipher.DECRYPT_MODE, key, inputFile, outputFile);
    }

    /**
     * Reads the whole input into one array sized by the file length, transforms it in a single
     * doFinal call and writes the result to the output file. The key bytes must be 16, 24 or 32
     * long, or init throws InvalidKeyException, which is caught here and gives false.
     */
    private boolean doCrypto(int cipherMode, String key, File inputFile, File outputFile) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(cipherMode, secretKey);

            FileInputStream inputStream = new FileInputStream(inputFile);
            byte[] inputBytes = new byte[(int) inputFile.length()];
            inputStream.read(inputBytes);

            byte[] outputBytes = cipher.doFinal(inputBytes);

            FileOutputStream outputStream = new FileOutputStream(outputFile);
            outputStream.write(outputBytes);

            inputStream.close();
            outputStream.close();
            return true;
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException |
                BadPaddingException | IllegalBlockSizeException | IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * The viewer reports 0-based pages and bookmarks are 1-based; position + 1 is added as
     * integers before the string concatenation, so page 4 matches bookmark "5", not "41". The icon
     * is reset to the outline first and filled only on a match.
     */
    public void onPageChanged(int position) {
        imageBookmark.setImageResource(R.drawable.ic_bookmark_outline_100px);

        for (String page : bookmarkList)
            if (page.equals(position + 1 + "")) {
                imageBookmark.setImageResource(R.drawable.ic_bookmark_fill_100px);
                break;
            }
    }

    /**
     * Without storage permissions it only makes the request, and onRequestPermissionsResult calls
     * it again with fileUrl once they are granted. Otherwise the download and decryption are
     * passed to BServerTask with a please-wait message, and the result string goes to onResponse.
     */
    private void loadPdf(String url) {
        String[] per= new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if(!Util.hasPermissions(getContext(), per))
        {
            requestPermissions(per, PERMISSION_FOR_READ_WRITE);
        }else {
            BServerTask.with(getContext()).doInBackground(true, getString(R.string.please_wait), new BServerTask.BackgroundListener() {
                @Override
                public String doInBackground(BServerTask.LoaderTask task) {
                    try {
                        Log.d("responsrr", " "+file +" "+url );
                        // The field is replaced with the file actually opened, so bookmarks for a
                        // downloaded PDF are keyed by the offline copy's path.
                        file = new File(downloadUsingStream(url));
                        inputStream = getDecryptedStream(file);
                        // A non-empty result tells onResponse to load the stream; null makes it
                        // show the error toast instead.
                        return "success";
                    }catch (Exception e){
                        e.printStackTrace();
                        Util.showToast(pdfView.getContext(), e.getMessage()+"");
                        return null;
                    }
                }
                @Override
                public void onResponse(String result) {
                    if(To.isNullOrEmpty(result)) {
                        Util.showToast(getContext(), getString(R.string.error_occurred));
                        return;
                    }
                    loadPdf(inputStream);
                }
            });
        }
    }

    /**
     * Sets up the viewer with vertical swipe scrolling, double-tap zoom and page 0 as the start
     * page, and routes page changes to onPageChanged to refresh the bookmark icon. Bookmarks are
     * loaded afterwards even if loading the PDF threw.
     */
    private void loadPdf(InputStream inputStream) {
        if (pdfView != null) {
            try {
                pdfView.fromStream(inputStream)
                        .enableSwipe(true)
                        .swipeHorizontal(false)
                        .enableDoubletap(true)
                        .defaultPage(0)
                        .onPageChange(new OnPageChangeListener() {
                            @Override
                            public void onPageChanged(int page, int pageCount) {
                                OnlineTextFragment.this.onPageChanged(page);
                            }
                        })
                        .onPageScroll(null)
                        .onTap(null)
                        .enableAnnotationRendering(false)
                        .password(null)
                        .scrollHandle(null)
                        .enableAntialiasing(true)
                        .spacing(1)
                        .load();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // This must run after file is set, because loadBookmark keys the stored bookmarks by its
        // path.
        loadBookmark();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    private static final String ALGORITHM = "AES";
    private static final String KEY = "AES_KEY_PLACEHOLDER";
    private static final String TRANSFORMATION = "AES";

    /**
     * The request code loadPdf sends with its permission request and onRequestPermissionsResult
     * matches.
     */
    private static final int PERMISSION_FOR_READ_WRITE = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_FOR_READ_WRITE: {
                // Only the first result is checked; it belongs to READ_EXTERNAL_STORAGE, the first
                // entry in the requested array.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    loadPdf(fileUrl);
                }
                else {
                    Util.showToast(getContext(), getString(R.string.grant_permission));
                }
            }
            break;
            default: {
                // Results for any other request code go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            break;
        }
    }

    /**
     * Toggles the current page: a page already bookmarked is removed. A new page is appended to
     * the stored string, so "3,7" plus page 12 becomes "3,7,12", and loadBookmark then rebuilds
     * the list. Errors here, such as a null file, are swallowed.
     */
    public void saveBookmark() {
        String page = (pdfView.getCurrentPage() + 1) + "";
        boolean isExists = false;

        for (String pg : bookmarkList)
            if (pg.equals(page)) {
                isExists = true;
                break;
            }

        if (isExists) {
            removeBookmark(pdfView.getCurrentPage() + 1);
        } else {
            try {
                String bookmarks = Util.getValue(getContext(), file.getAbsolutePath(), "");

                if (!To.isNullOrEmpty(bookmarks))
                    bookmarks += ("," + page);
                else bookmarks = "" + page;

                Util.putValue(getContext(), file.getAbsolutePath(), bookmarks);
                imageBookmark.setImageResource(R.drawable.ic_bookmark_fill_100px);
                loadBookmark();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Splits the stored string on commas, trims entries and drops empty and repeated ones. It then
     * writes back the list's toString with the brackets stripped. For example, "3,7,3" becomes the
     * list [3, 7] and is saved as "3, 7"; the trim on the next load removes the space again.
     */
    private void loadBookmark() {
        bookmarkList.clear();
        String bookmarks = Util.getValue(getContext(), file.getAbsolutePath(), "");
        String[] bookmarkArray = bookmarks.split(",");

        for (String book : bookmarkArray)
            if (!To.isNullOrEmpty(book) && !bookmarkList.contains(book.trim()))
                bookmarkList.add(book.trim());

        // The strip is hidden whenever no bookmarks remain.
        recyclerBookmark.setVisibility(bookmarkList.isEmpty() ? View.GONE : View.VISIBLE);
        bookmarkAdapter.notifyDataSetChanged();
        Util.putValue(getContext(), file.getAbsolutePath(), bookmarkList.toString().replaceAll("\\[", "").replaceAll("]", ""));
    }

    /**
     * The page is passed to jumpTo unchanged; any failure is only printed.
     */
    public void gotoPage(int page) {
        try {
            pdfView.jumpTo(page);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a 1-based page number. page + "" makes remove use List.remove(Object), so page 5
     * removes the entry "5" rather than the sixth element. The trimmed list is then saved in the
     * same format loadBookmark writes.
     */
    public void removeBookmark(int page) {
        if (bookmarkList.contains(page + ""))
            bookmarkList.remove(page + "");

        imageBookmark.setImageResource(R.drawable.ic_bookmark_outline_100px);
        bookmarkAdapter.notifyDataSetChanged();
        Util.putValue(getContext(), file.getAbsolutePath(), bookmarkList.toString().replaceAll("\\[", "").replaceAll("]", ""));
    }

    /**
     * Takes the last segment of fileUrl, drops its extension and replaces spaces with underscores,
     * so ".../Chapter 1.pdf" gives "Chapter_1". A null URL or a name without a dot throws, and the
     * method returns the string "null".
     */
    private String getFileName() {
        try {
            String name = fileUrl.substring(fileUrl.lastIndexOf('/') + 1, fileUrl.length());
            return name.substring(0, name.lastIndexOf('.')).replaceAll(" ", "_");
        } catch (Exception e) {
            return "null";
        }
    }

    /**
     * Turns the bundle into Parcel bytes and writes them to a file under the "config" path;
     * readBundle reverses this.
     */
    private void writeBundle(Bundle bundle, String fileName) {
        try {
            File file = new File(Util.getPath("config", fileName));
            FileOutputStream outputStream = new FileOutputStream(file);

            Parcel parcel = Parcel.obtain();
            bundle.writeToParcel(parcel, 0);

            byte[] bytes = parcel.marshall();

            outputStream.write(bytes);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file, unmarshalls it into a Parcel and rewinds it before reading the bundle;
     * returns null if anything fails, for example a missing file.
     */
    private Bundle readBundle(String fileName){

            try {
                File myFile = new File(Util.getPath("config", fileName));
                FileInputStream fis = new FileInputStream(myFile);
                byte[] bytes = new byte[(int) myFile.length()];
                fis.read(bytes);
                fis.close();

                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(bytes, 0, bytes.length);
                parcel.setDataPosition(0); // Rewind the parcel before reading

                return parcel.readBundle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        return null;
    }

  }
