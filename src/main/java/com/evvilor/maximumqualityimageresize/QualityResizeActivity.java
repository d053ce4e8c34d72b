/*
 * Drives the main screen of an image resizer: the user picks one or more images from a chooser, a
 * share intent or a pick-and-crop flow, adjusts target size and quality, and starts a ResizeTask.
 * Chosen images land in the static selectedUris, which onActivityResult fills for every source and
 * onSaveInstanceState and onRestoreInstanceState carry across recreation. Resized images are read
 * back from the static resultUris for sharing or for returning to a calling app. One
 * ResizeSettings object collects width, height and quality from the spinner, text inputs and seek
 * bar, and goes to the task together with pickMode, which onCreate sets when the activity was
 * launched to supply content to another app.
 */
package com.evvilor.maximumqualityimageresize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.soundcloud.android.crop.Crop;
import com.evvilor.maximumqualityimageresize.resizetask.PathResolver;
import com.evvilor.maximumqualityimageresize.resizetask.ResizeTask;
import com.evvilor.maximumqualityimageresize.settings.ResizeSettings;
import com.evvilor.maximumqualityimageresize.sizes.ImageSize;
import com.evvilor.maximumqualityimageresize.util.UriPaths;
import com.evvilor.maximumqualityimageresizepre.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Also serves as the PathResolver handed to ResizeTask, turning a content Uri into a file path.
 */
public class QualityResizeActivity extends Activity implements PathResolver {

    private Button selectImagesButton;
    private Button resizeButton;
    private Button resizeShareButton;
    private Button cropButton;
    private Spinner sizeSpinner;
    private SeekBar qualitySeekBar;
    private EditText heightInput;
    private EditText widthInput;
    private TextView qualityText;
    private LinearLayout resultLayout;
    private LinearLayout bannerLayout;
    private ProgressBar progressBar;
    private TextView progressText;
    private Button showDirButton;

    private Button attachButton;

    /**
     * Request code for the chooser started from selectImagesButton; readSingleStream and
     * readMultipleStream reuse it to push shared images through the same onActivityResult branch.
     */
    private final int pickRequestCode = 5;
    private final int cropRequestCode = 6;
    private final int startMode = 1;

    /**
     * Static, so the selection outlives this instance and is visible from other classes; null or
     * empty means nothing is selected, which onActivityResult uses to choose whether the result
     * panel is shown.
     */
    public static Uri[] selectedUris = null;
    /**
     * Read by shareSingle, shareMultiple and returnResult; shareSingle and shareMultiple use it
     * without a null check, so it must hold results before they run.
     */
    public static Uri[] resultUris = null;

    /**
     * One mutable settings object shared by the seek bar, spinner and input listeners and by
     * onActivityResult, and handed to each ResizeTask, so the task sees whatever values were set
     * last.
     */
    private ResizeSettings settings = new ResizeSettings();

    /**
     * Set in onCreate when launched with ACTION_GET_CONTENT or ACTION_PICK, and passed to every
     * ResizeTask.
     */
    private boolean pickMode = false;


    /**
     * Launches the Crop library's image picker, whose result arrives in onActivityResult under
     * Crop.REQUEST_PICK; any exception is swallowed, so the button then does nothing visible.
     */
    private void openCropPicker() {
        try {
            Crop.pickImage(this);
        } catch (Exception e) {

        }
    }

    /**
     * Every crop writes to the same cache file, so a new crop replaces the previous one; output is
     * limited to 6000 by 6000 pixels and the result returns under Crop.REQUEST_CROP.
     */
    private void startCrop(Uri source) {
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped.png"));
        Crop.of(source, destination)
                .withMaxSize(6000, 6000)
                .start(this);
    }


    /**
     * Picks the Uri-to-path strategy by API level: document Uris exist from KitKat (API 19), so
     * newer devices use getDocumentPath and older ones getFilePath.
     */
    @Override
    public String resolve(Context context, Uri uri) {
        final boolean kitkat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (kitkat)
            return UriPaths.getDocumentPath(context, uri);
        else
            return UriPaths.getFilePath(context, uri);
    }

    public void openGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_APP_GALLERY);
            startActivity(Intent.createChooser(intent, "Gallery"));
        } catch (Exception e) {
            Log.e("zika ao abrir intent", e.getMessage());
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivity(intent);
        }
    }

    /**
     * Handles an ACTION_SEND share: the single EXTRA_STREAM Uri becomes the whole selection, then
     * onActivityResult is called directly with null data, so it reveals the result panel and
     * resets the size while its null check leaves the selection alone. If the extra is missing,
     * the previous selection stays.
     */
    void readSingleStream(Intent intent) {
        Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (stream != null) {
            selectedUris = new Uri[1];
            selectedUris[0] = stream;
        }
        onActivityResult(pickRequestCode, RESULT_OK, null);
    }

    /**
     * Same as readSingleStream for ACTION_SEND_MULTIPLE, copying the ArrayList extra into a new
     * array; three shared images give a selectedUris of length 3.
     */
    void readMultipleStream(Intent intent) {
        ArrayList<Uri> streams = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (streams != null) {
            selectedUris = new Uri[streams.size()];
            for (int i = 0; i < streams.size(); i++) {
                selectedUris[i] = streams.get(i);
            }

        }
        onActivityResult(pickRequestCode, RESULT_OK, null);
    }

    public QualityResizeActivity() {

    }

    /**
     * Validates the typed size, stores it in settings and starts a ResizeTask on selectedUris;
     * onlyShare is true from the resize-and-share button. Both numbers must lie in 1..9999: a
     * width of 0 gives the minimum toast, 10000 the maximum toast, and empty or non-numeric text
     * makes Integer.valueOf throw, caught with the generic minimum message. Each of these returns
     * before settings change.
     */
    public void resize(boolean onlyShare) {
        /* Check sizes */
        try {
            int height = Integer.valueOf(heightInput.getText().toString());
            int width = Integer.valueOf(widthInput.getText().toString());
            if (height < 1 || width < 1) {
                Toast.makeText(this, "Minimum size height or width is 1", Toast.LENGTH_LONG).show();
                return;
            }
            if (height > 9999 || width > 9999) {
                Toast.makeText(this, "Max size in height or width is 9999", Toast.LENGTH_LONG).show();
                return;
            }
        } catch (Exception e) {
            Toast.makeText(this, "Minimum size in input is 1", Toast.LENGTH_LONG).show();
            return;
        }


        // Parsing again cannot fail here, since the same text already passed Integer.valueOf
        // above.
        if (widthInput.getText().toString() != null && !widthInput.toString().isEmpty()) {
            settings.setWidth(Integer.parseInt(widthInput.getText().toString()));
        }
        if (heightInput.getText().toString() != null && !heightInput.toString().isEmpty()) {
            settings.setHeight(Integer.parseInt(heightInput.getText().toString()));
        }


        try {
            // The activity itself is passed in two argument positions, together with the root
            // content view; a failure while building or starting the task is only logged.
            ResizeTask resizeTask = new ResizeTask(this, findViewById(android.R.id.content), this, selectedUris, settings, onlyShare,pickMode);
            resizeTask.execute();
        } catch (Exception e) {
            Log.e("sa kct aqui", e.getMessage());
        }
    }

    /**
     * Chooses the share intent by selection size: more than one selected Uri uses shareMultiple,
     * otherwise shareSingle, and with no selection only a toast appears. Both helpers send
     * resultUris, not selectedUris.
     */
    public void shareSelected() {
        if (selectedUris != null) {
            if (selectedUris.length > 1) {
                shareMultiple();
            } else {
                shareSingle();
            }
        } else {
            Toast.makeText(this, this.getResources().getString(R.string.have_share), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Sends resultUris[0] through a chooser as ACTION_SEND, so resultUris must hold at least one
     * entry.
     */
    public void shareSingle() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, resultUris[0]);
        intent.setType("image/*");
        startActivity(Intent.createChooser(intent, this.getResources().getText(R.string.send_to)));
    }

    /**
     * Hands the resized images back to the app that started this activity, then finishes. Nothing
     * happens when resultUris is null or empty, and an exception is only logged, leaving the
     * activity open.
     */
    public void returnResult(Intent intent) {
        try {

            if (resultUris != null && resultUris.length > 0) {
                // Lets the caller read the returned content Uris without holding its own
                // permission.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ClipData.Item item = new ClipData.Item(resultUris[0]);
                ClipData clipData = new ClipData("ATTACH",
                        new String[]{"image/*"}, item);

                intent.setType("image/*");

                // EXTRA_ALLOW_MULTIPLE defaults to true when absent, so clip data carrying every
                // result is attached unless the extra is explicitly false; with two results the
                // clip holds two items.
                if (intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)) {
                    for (int i = 1; i < resultUris.length; i++) {
                        item = new ClipData.Item(resultUris[i]);
                        clipData.addItem(item);
                    }
                    intent.setClipData(clipData);
                }

                // A single result is also set as the intent data, the form read by callers
                // expecting one image.
                if (resultUris.length == 1) {
                    intent.setData(resultUris[0]);
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                    intent.putExtra(Intent.EXTRA_STREAM, resultUris);
                } else {
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.putExtra(Intent.EXTRA_STREAM, resultUris);

                }
                // Being the last put under EXTRA_STREAM, this list replaces the array stored just
                // above, so the caller reads an ArrayList of Uri there.
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>(Arrays.asList(resultUris)));
                // When embedded in a parent activity, the result must be set on the parent to
                // reach the caller.
                if (getParent() == null) {
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    getParent().setResult(Activity.RESULT_OK, intent);
                }

                finish();
                return;
            }
        } catch (Exception e) {
            Log.e("etchalele", e.getMessage());
        }


    }

    public void shareMultiple() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        // ACTION_SEND_MULTIPLE expects an ArrayList, not an array, under EXTRA_STREAM.
        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>(Arrays.asList(resultUris)));
        sendIntent.setType("image/*");
        startActivity(Intent.createChooser(sendIntent, this.getResources().getText(R.string.send_to)));


    }

    /**
     * Central handler for every image source. A Crop pick only starts the crop step; a chooser
     * pick, a replayed share with null data, or a finished crop shows the result panel, resets
     * width and height from IMG1024 and replaces selectedUris. Afterwards panel visibility is set
     * again from whether anything is selected, which also covers cancelled or unrelated results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            // The crop flow takes two round trips: this result starts the cropper, whose own
            // result returns under Crop.REQUEST_CROP.
            startCrop(data.getData());
        } else {

            if ((requestCode == pickRequestCode && resultCode == RESULT_OK) || (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK)) {

                bannerLayout.setVisibility(View.INVISIBLE);
                resultLayout.setVisibility(View.VISIBLE);

                settings.setHeight(ImageSize.IMG1024.getWidth());
                settings.setWidth(ImageSize.IMG1024.getHeight());

                if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
                    // Null data comes from readSingleStream or readMultipleStream, which have
                    // already filled selectedUris.
                    if (data != null) {
                        // Multi-selection returns no data Uri but a ClipData list; picking four
                        // images gives count 4 and four entries here.
                        if (data.getData() == null) {
                            int count = data.getClipData().getItemCount();
                            selectedUris = new Uri[count];
                            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                                selectedUris[i] = data.getClipData().getItemAt(i).getUri();
                            }
                        } else {
                            selectedUris = new Uri[1];
                            selectedUris[0] = data.getData();
                        }
                    }
                } else if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
                    selectedUris = new Uri[1];
                    // Crop.getOutput reads back the destination given in startCrop, so the cached
                    // cropped.png becomes the only selection.
                    selectedUris[0] = Crop.getOutput(data);
                }

            }

            // Runs for every result code, so cancelling a chooser after the select button cleared
            // the selection leaves the panel hidden.
            if ((selectedUris != null && selectedUris.length > 0)) {
                resultLayout.setVisibility(View.VISIBLE);
                bannerLayout.setVisibility(View.INVISIBLE);
            } else {
                resultLayout.setVisibility(View.INVISIBLE);
                if (!"premium".contains("premium")) {
                    bannerLayout.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Builds the UI, wires listeners and then reads the launching intent; the widget lookups must
     * come before the intent handling, because readSingleStream and readMultipleStream reach
     * onActivityResult, which changes resultLayout and bannerLayout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_resize2);

        // Create an ad.
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdView adView2 = (AdView) this.findViewById(R.id.adView2);

        if (!"premium".contains("premium")) {

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("6B4F82F11C3641DCDC098EF25E273458")
                    .addTestDevice("504895CB1D04AC3579D72CE2FD315549")
                    .addTestDevice("22B877456F46132D5263B07996636960")
                    .addTestDevice("75F58089FF5E42D8BCA7BAA1139A7D45")
                    .build();

            AdRequest adRequest2 = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("6B4F82F11C3641DCDC098EF25E273458")
                    .addTestDevice("504895CB1D04AC3579D72CE2FD315549")
                    .addTestDevice("22B877456F46132D5263B07996636960")
                    .addTestDevice("75F58089FF5E42D8BCA7BAA1139A7D45")

                    .build();
            adView.loadAd(adRequest);
            adView2.loadAd(adRequest2);
        } else {
            adView.setVisibility(View.GONE);
            adView2.setVisibility(View.GONE);
            AppCompatTextView textView = (AppCompatTextView) this.findViewById(R.id.appTitle);
            textView.setText(this.getResources().getString(R.string.you_premium));
        }


        selectImagesButton = (Button) findViewById(R.id.btn_select_imgs);
        resizeButton = (Button) findViewById(R.id.btn_redimen);
        resizeShareButton = (Button) findViewById(R.id.btn_redimen_share);
        showDirButton = (Button) findViewById(R.id.btn_showDir);
        cropButton = (Button) findViewById(R.id.btn_crop_imgs);
        sizeSpinner = (Spinner) findViewById(R.id.spinner_tamanhos);
        qualitySeekBar = (SeekBar) findViewById(R.id.seekBar_quality);
        heightInput = (EditText) findViewById(R.id.editText_altura);
        widthInput = (EditText) findViewById(R.id.editText_largura);
        qualityText = (TextView) findViewById(R.id.txt_value_quality);
        resultLayout = (LinearLayout) findViewById(R.id.layout_smook);
        // Hidden until something is selected; onActivityResult and onRestoreInstanceState reveal
        // it.
        resultLayout.setVisibility(View.INVISIBLE);
        bannerLayout = (LinearLayout) findViewById(R.id.layoutBanner);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_gera);
        progressText = (TextView) findViewById(R.id.txt_progress_gera);
        progressBar.setVisibility(View.INVISIBLE);
        progressText.setVisibility(View.INVISIBLE);
        attachButton = (Button) findViewById(R.id.btn_redimen_attach);

        // The bar spans 0..100 and starts from whatever quality ResizeSettings holds initially.
        qualitySeekBar.setMax(100);
        qualitySeekBar.setProgress(settings.getQuality());
        qualityText.setText(String.valueOf(settings.getQuality()));
        showDirButton.setVisibility(View.VISIBLE);
        qualitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setQuality(progress);
                // Quality below 30 is clamped: dragging to 12 stores 30, and setProgress snaps the
                // bar back to 30, whose callback then finds nothing to change; the effective range
                // is 30..100.
                if (progress < 30) {
                    settings.setQuality(30);
                }
                seekBar.setProgress(settings.getQuality());
                qualityText.setText(String.valueOf(settings.getQuality()));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ArrayAdapter<ImageSize> adapter = new ArrayAdapter<ImageSize>(
                this,
                android.R.layout.simple_spinner_dropdown_item,
                ImageSize.values());
        sizeSpinner.setAdapter(adapter);
        // Starts on position 5, the sixth ImageSize entry, so ImageSize needs at least six values.
        sizeSpinner.setSelection(5);
        sizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions follow ImageSize.values() order, the same array the adapter
                // was built from; picking a size overwrites both settings and both text boxes, and
                // resize later reads back from the text boxes.
                ImageSize selected = ImageSize.values()[position];
                settings.setWidth(selected.getWidth());
                settings.setHeight(selected.getHeight());

                widthInput.setText(String.valueOf(selected.getWidth()));
                heightInput.setText(String.valueOf(selected.getHeight()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        selectImagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the selection first means a cancelled chooser leaves nothing selected
                // and the panel hidden, through the check at the end of onActivityResult.
                selectedUris = null;
                resultLayout.setVisibility(View.INVISIBLE);
                if (!"premium".contains("premium")) {
                    bannerLayout.setVisibility(View.VISIBLE);
                }
                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");

                // Multi-select is requested only on API 18 and later, where EXTRA_ALLOW_MULTIPLE
                // exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);

                String[] mimeTypes = {"image/*"};
                galleryIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

                // The result returns with pickRequestCode and is handled in onActivityResult.
                startActivityForResult(
                        Intent.createChooser(galleryIntent,
                                "Select Picture"), pickRequestCode);


            }

        });

        resizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resize(false);
            }

        });

        resizeShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resize(true);
            }

        });

        showDirButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }

        });
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the old selection before cropping, as selectImagesButton does.
                selectedUris = null;

                // handleMessage is called directly, so this runs at once on the click thread
                // rather than being posted to the looper.
                new Handler(Looper.getMainLooper() /*UI thread*/) {
                    @Override
                    public void handleMessage(Message msg) {
                        resultLayout.setVisibility(View.INVISIBLE);
                        if (!"premium".contains("premium")) {
                            bannerLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }.handleMessage(null);
                openCropPicker();
            }

        });


        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        if ("premium".contains("premium")) {
            fab.setVisibility(View.GONE);
        } else {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the store listing through the market scheme and falls back to the web
                    // page when no app handles that scheme.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.example.qualityresize.pro")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.example.qualityresize.pro")));
                    }
                }
            });
        }

        // The launching intent decides the mode: shared images load immediately, while GET_CONTENT
        // or PICK switch to attach mode; a null type skips all of these.
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                readSingleStream(intent);
                // A share launch has no caller waiting for a result, so attach stays hidden.
                attachButton.setVisibility(View.INVISIBLE);

            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                readMultipleStream(intent);
                attachButton.setVisibility(View.INVISIBLE);

            }
        } else if ((Intent.ACTION_GET_CONTENT.equals(action) || Intent.ACTION_PICK.equals(action)) && type != null) {
            // Attach mode: only the attach button remains, running a normal resize with pickMode
            // true; the early return keeps the final line from hiding it again.
            pickMode = true;
            attachButton.setVisibility(View.VISIBLE);
            resizeShareButton.setVisibility(View.INVISIBLE);
            resizeButton.setVisibility(View.INVISIBLE);
            attachButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resize(false);
                }

            });
            return;
        }
        else{
            pickMode = false;
        }
        // Reached by share launches and plain launches, so attach is removed in both.
        attachButton.setVisibility(View.GONE);


    }

    /**
     * Restores the selection after recreation and shows or hides the result panel to match.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // A missing "photos" entry yields null, and a failure throws; either way the
            // result panel is hidden.
            Parcelable[] photos = savedInstanceState.getParcelableArray("photos");
            // getParcelableArray returns a Parcelable array that cannot be cast to Uri[], so
            // Arrays.copyOf builds a real Uri[]; a non-Uri element would throw and land in the
            // catch.
            selectedUris = photos == null ? null : Arrays.copyOf(photos, photos.length, Uri[].class);
            if ((selectedUris != null && selectedUris.length > 0)) {
                resultLayout.setVisibility(View.VISIBLE);
            } else {
                resultLayout.setVisibility(View.INVISIBLE);
            }


        } catch (Exception e) {
            resultLayout.setVisibility(View.INVISIBLE);

            if (!"premium".contains("premium")) {
                bannerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Saves the current selection; a null selection is stored as null and restored as null.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Uri[] is stored as a Parcelable array and read back under the same "photos" key in
        // onRestoreInstanceState.
        savedInstanceState.putParcelableArray("photos", selectedUris);

    }


}
