package com.first.shaytanama_barley_break;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

/**
 * Lets the user pick a gallery image or keep the bundled default, rotate it and scroll it inside a
 * square viewport. Accept saves the visible square as the puzzle picture, then starts the custom
 * game.
 */
public class Custom_image extends AppCompatActivity implements View.OnClickListener {
    ImageButton acceptBtn, rotationBtn, selectBtn;
    ImageView customImage;
    ScrollView scrView;
    HorizontalScrollView hScrView;
    ConstraintLayout.LayoutParams scrViewLParam, layParamButtonsFieldLL;
    LinearLayout buttonsFieldLL;
    String pathSelectedImage;
    Bitmap loadedBitmap=null;
    /**
     * The value 1 is also the permission request code below. The two never mix, because gallery
     * results arrive in onActivityResult and permission answers go to a separate callback.
     */
    static final int GALLERY_REQUEST = 1;//requestCode, для активити галереи

    /**
     * Stays true until a gallery image is loaded. While it is true, Accept rereads and rescales
     * whatever the ImageView shows, including a rotated default.
     */
    Boolean defaultImageFlag=true;//флаг: true, если показано изображение по умолчанию

    private final int MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE = 1;//константа для получении разрешения на чтение-запись файлов

    private Sound sound;

    final double MarginTopCustomImgPercent=0.09;//какой процент от экрана следует отступить сверху до изображения
    final double MarginLeftCustomImgPercent=0.12;//какой процент от экрана следует отступить слева до изображения

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_image);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);//отвечает за регулировку громкости через кнопки "+" и "-" на корпусе устройства
        sound = new Sound(this);
        //ссылки на элементы интерфейса
        customImage=findViewById(R.id.customImg);
        scrView=findViewById(R.id.ScrollView);
        hScrView=findViewById(R.id.HorScrollView);
        acceptBtn=findViewById(R.id.AcceptBtn);
        buttonsFieldLL=findViewById(R.id.buttonsFieldLL);
        rotationBtn=findViewById(R.id.rotationBtn);
        selectBtn=findViewById(R.id.selectBtn);
        // The button strip spans the screen width and is 30% of it tall; with mysizeX 1000 that is
        // 1000 x 300.
        layParamButtonsFieldLL=new ConstraintLayout.LayoutParams(MainActivity.mysizeX,(int)(MainActivity.mysizeX*0.3));
        layParamButtonsFieldLL.topToBottom=scrView.getId();//верхняя граница LL под scrView
        layParamButtonsFieldLL.leftToLeft=scrView.getId();
        buttonsFieldLL.setLayoutParams(layParamButtonsFieldLL);
        acceptBtn.setOnClickListener(this);
        selectBtn.setOnClickListener(this);
        rotationBtn.setOnClickListener(this);
        // Height 0 with ratio "1:1" makes the viewport as tall as it is wide, which is why later
        // code uses getWidth() and getHeight() of scrView as the same side.
        scrViewLParam=new ConstraintLayout.LayoutParams (ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
        scrViewLParam.dimensionRatio="1:1";
        ConstraintLayout baseLayout=findViewById(R.id.base);
        scrViewLParam.topToTop=baseLayout.getId();//верхняя граница scrView по верху baseLayout
        scrViewLParam.startToStart=baseLayout.getId();
        // All margins are fractions of the screen width: with mysizeX 1000, left and right are 120
        // and top is 90.
        scrViewLParam.setMargins((int)(MainActivity.mysizeX*MarginLeftCustomImgPercent), (int)(MainActivity.mysizeX*MarginTopCustomImgPercent), (int)(MainActivity.mysizeX*MarginLeftCustomImgPercent),0);
        scrView.setLayoutParams(scrViewLParam);

        // Screen width minus both side margins, e.g. 1000 - 2*120 = 760, so the default picture
        // exactly fills the square viewport.
        int sizeImageInImageView= (int) (MainActivity.mysizeX-MarginLeftCustomImgPercent*2*MainActivity.mysizeX);//размер квадрата с картинкой(учитываем что по краям отступы)
        Bitmap bitmap;//изображение для изменения размера, оно же изображение по умолчанию

        bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.base_customimage2);
        bitmap= bitmap.createScaledBitmap(bitmap,sizeImageInImageView,sizeImageInImageView, false);

        FrameLayout.LayoutParams contProps = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        customImage.setLayoutParams(contProps);
        customImage.requestLayout();//перерисовка
        customImage.setImageBitmap(bitmap);
    }
    @Override
    public void onClick(View view) {
        // The click sound plays for every button before the branch runs.
        sound.playSoundClick();
        switch (view.getId()){
            case R.id.rotationBtn:
                rotateImg();
                break;
            case R.id.AcceptBtn:
                // The permission dialog is asynchronous; this handler does not wait for the answer
                // and goes on to save in the same click.
                int permissionCheck = ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);// проверяем, даны ли разрешения на запись в память
                if(permissionCheck!= PackageManager.PERMISSION_GRANTED) {// если нет разрешений
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},//запрашиваем разрешения
                            MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE// requestCode запроса разрешений
                    );
                }
                if (defaultImageFlag==true) {
                    loadedBitmap = ((BitmapDrawable) customImage.getDrawable()).getBitmap();
                    // Scaling to the viewport width makes the default image exactly the size of
                    // the crop taken below, so the crop fits inside it.
                    loadedBitmap = loadedBitmap.createScaledBitmap(loadedBitmap, scrView.getWidth(), scrView.getWidth(), false);
                }
                // The two nested scroll offsets give the top-left corner of the visible square in
                // bitmap pixels, since the bitmap is shown unscaled at wrap_content.
                int startx = hScrView.getScrollX();
                int starty = scrView.getScrollY();
                //сохраняем видимую квадратную часть картинки; a failed write starts no game
                if (saveBitmap(Bitmap.createBitmap(loadedBitmap, startx, starty, scrView.getWidth(), scrView.getWidth())) == null) break;
                //объявим intent
                Intent i= new Intent("android.intent.action.PLAY_CUSTOM");
                //добавим данные
                i.putExtra("playMode","custom"); //режим игры
                // Both extras are passed as strings, including the "false" flag, not as a boolean.
                i.putExtra("level","z0");  //имя уровня
                i.putExtra("crop","false");  //флаг обрезки
                startActivity(i);
                break;
            case R.id.selectBtn:
                int permissionCheck1 = ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);// проверяем, даны ли разрешения на запись в память
                if (permissionCheck1 != PackageManager.PERMISSION_GRANTED) {// если нет разрешений
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},//запрашиваем разрешения
                            MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE// requestCode запроса разрешений
                    );
                }
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, GALLERY_REQUEST);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        sound.playSoundClick();
    }

    //функция поворота картинки
    private void rotateImg(){
        // Always starts from the drawable currently shown, so each press adds another 90 degrees.
        loadedBitmap = ((BitmapDrawable) customImage.getDrawable()).getBitmap();
        Matrix m = new Matrix();
        m.setRotate(90); // поворот на угол в градусах
        // A 90-degree turn swaps the sides: a 1013 x 760 image becomes 760 x 1013, so it then
        // scrolls vertically instead of horizontally.
        Bitmap rotatedBitmap= Bitmap.createBitmap(loadedBitmap, 0, 0, loadedBitmap.getWidth(), loadedBitmap.getHeight(), m, false);
        loadedBitmap=Bitmap.createBitmap(rotatedBitmap);//копия растровой картинки
        rotatedBitmap.recycle();
        customImage.setImageBitmap(loadedBitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GALLERY_REQUEST) {//сработает если вернулись именно со вкладки GALLERY_REQUEST
            if (resultCode == RESULT_OK) {
                // The viewport is square, so its height is also its width and serves as the target
                // for the shorter image side.
                int requiredSize=scrView.getHeight();
                Uri imageUri = data.getData(); //data содержит имя выбранного файла с изображением
                pathSelectedImage=getPath(this,imageUri);
                // Power-of-two subsampling first limits memory; the exact resize follows below.
                Bitmap bitmap2= decodeSampledBitmapFromResource(pathSelectedImage, requiredSize, requiredSize);
                // A picture without a readable file decodes to nothing; the shown picture stays.
                if (bitmap2 == null) return;
                //меньшая сторона изображения приводится к размеру квадрата, пропорции сохраняются
                if (bitmap2.getWidth()> bitmap2.getHeight()) {
                    loadedBitmap = bitmap2.createScaledBitmap(bitmap2, (int)(bitmap2.getWidth()/(float)bitmap2.getHeight()*requiredSize), requiredSize, false);
                }
                if (bitmap2.getWidth()< bitmap2.getHeight()) {
                    loadedBitmap = bitmap2.createScaledBitmap(bitmap2, requiredSize, (int)(bitmap2.getHeight()/(float)bitmap2.getWidth()*requiredSize), false);
                }
                // Exactly one of the three branches runs. Example: a 4000 x 3000 photo with
                // requiredSize 760 decodes at 2000 x 1500 and is then scaled to 1013 x 760.
                if (bitmap2.getWidth()== bitmap2.getHeight()) {
                    loadedBitmap = bitmap2.createScaledBitmap(bitmap2,requiredSize, requiredSize, false);
                }
                // A picture already of the right size is not copied, and is shown as it is.
                if (loadedBitmap != bitmap2) bitmap2.recycle();
                customImage.setImageBitmap(loadedBitmap);
                // From here on, Accept crops loadedBitmap directly without rescaling it to the
                // viewport.
                defaultImageFlag=false;
            }
        }
    }

    private static Bitmap decodeSampledBitmapFromResource(String path,
                                                          int reqWidth, int reqHeight) {
        // Первый проход будет только получением инфы о изображении, не загружая его в ОЗУ
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Получаем нужное масштабирование изображения
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // теперь декодируем изображение полностью
        options.inJustDecodeBounds = false;
        // Загружаем изображение.
        return BitmapFactory.decodeFile(path, options);
    }
    // Метод расчета уменьшения изображения
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Получаем оригинальные размеры изображения
        final int height = options.outHeight;
        final int width = options.outWidth;
        // A value of 1 means no subsampling; the value only ever grows by doubling.
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {//если хотя бы одна из сторон больше нужной, то масштабируем
            final int halfHeight = height / 2;//половины сторон
            final int halfWidth = width / 2;
            //увеличиваем inSampleSize (степень 2), пока обе половины сторон больше нужных размеров
            while ((halfHeight/ inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;//во сколько раз уменьшить изображение при загрузке. Например, если 4, значит результат будет в 4 раза меньше
    }

    //функция получения пути к файлу картинки по её Uri
    public static String getPath(Context context, Uri uri ) {
        String result = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        // Reads the file-system path from the MediaStore DATA column for the picked Uri.
        Cursor cursor = context.getContentResolver( ).query( uri, proj, null, null, null );
        if(cursor != null){
            if ( cursor.moveToFirst( ) ) {
                int column_index = cursor.getColumnIndexOrThrow(proj[0]);
                result = cursor.getString( column_index );
            }
            cursor.close( );
        }
        // Returns "Not found" instead of null when the cursor is null or has no row, so the caller
        // always gets a non-null string.
        if(result == null) result = "Not found";
        return result;
    }
    private String saveBitmap(Bitmap bitmap){
        String name="ImageName";
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            // MODE_PRIVATE writes to app-internal storage under a fixed name, replacing the
            // previous picture on each save.
            FileOutputStream fos = openFileOutput(name, Context.MODE_PRIVATE);
            fos.write(baos.toByteArray());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            // null marks a failed write; on success the fixed file name is returned.
            name=null;
        }
        return name;
    }
}
