/*
 * Offers two purchases, a hint pack and the "general_payment" item. onCreate starts the billing
 * connection. A click checks the shared preferences first: if "general_payment" is already
 * recorded as true, either button only shows a notice. Otherwise the matching product id goes to
 * GameBilling.launchBilling.
 */
package com.first.shaytanama_barley_break;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class ShopActivity extends AppCompatActivity implements View.OnClickListener {
    private Sound sound;
    private ImageButton disableAdsBtn, buyHints;
    /**
     * This value is both the product id and the preference key that marks the purchase as owned.
     */
    private String sku_GeneralPayment = "general_payment";
    private final String sku_Hints = "hint_pack";
    GameBilling gBilling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        sound = new Sound(this);
        disableAdsBtn = findViewById(R.id.disableAdsBtn);
        disableAdsBtn.setOnClickListener(this);
        buyHints = findViewById(R.id.buyHintsBtn);
        buyHints.setOnClickListener(this);

        //Запускаем класс обработки платежей
        this.gBilling = new GameBilling(this);
        this.gBilling.billingStartConnection();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }



    @Override
    public void onClick(View view) {
        // The preferences are read fresh on each click, so an owned purchase recorded elsewhere
        // takes effect without restarting the activity.
        SharedPreferences sPrefs=this.getSharedPreferences(getString(R.string.shared_pref_name), Context.MODE_PRIVATE);
        switch (view.getId()){
            case R.id.buyHintsBtn:
                // Owning "general_payment" also blocks buying the hint pack.
                if(sPrefs.getBoolean(sku_GeneralPayment,false)){
                    Toast.makeText(this, R.string.shop_already,Toast.LENGTH_LONG).show();
                }else gBilling.launchBilling(sku_Hints);
                break;
            case R.id.disableAdsBtn:
                if(sPrefs.getBoolean(sku_GeneralPayment,false)){
                    Toast.makeText(this, R.string.shop_already,Toast.LENGTH_LONG).show();
                }else gBilling.launchBilling(sku_GeneralPayment);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The sound plays after the activity has started to finish.
        sound.playSoundClick();
    }
}
