/*
 * Connects to Google Play Billing for two one-time products and records what was bought in the
 * app's shared preferences. billingStartConnection builds the client and, once setup reports OK,
 * loads product details into mSkuDetailsMap and replays purchases the user already owns;
 * launchBilling then starts a purchase from those details. New purchases arrive in the client's
 * listener and go to handlePurchase, which acknowledges the general payment or consumes the hint
 * pack. The matching response listener then writes the general_payment flag or adds to the hints
 * count. Every step shares one client, one context and one preferences file.
 */
package com.first.shaytanama_barley_break;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameBilling
{
    private Context context;
    private BillingClient mBillingClient;
    /**
     * Product IDs held as final fields set from literals, which makes them compile-time constants
     * that handlePurchase can use as switch case labels.
     */
    private final String sku_GeneralPayment = "general_payment";
    private final String sku_Hints = "hint_pack";
    /**
     * Product details keyed by SKU and filled asynchronously by querySkuDetails after setup.
     * launchBilling reads from this map, so a SKU whose details have not arrived yet gives a null
     * lookup.
     */
    private Map<String, SkuDetails> mSkuDetailsMap = new HashMap<>();

    public GameBilling(Context context)
    {
        this.context = context;
    }

    //подключаемся к сервису
    public void billingStartConnection()
    {
        //создали клиент
        billingBuilder();
        //подключаемся
        mBillingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                // Both queries need a ready client, so they run only after setup reports OK; on
                // any other code nothing is loaded and the stored flags stay as they were.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    // заполняем list возможными видами платежей
                    querySkuDetails();
                    //получаем существующие транзакции
                    queryHistoryPurchaseAndUpdate();
                }
            }

            @Override
            public void onBillingServiceDisconnected()
            {
                Toast.makeText(context, context.getString(R.string.billing_connect_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    //пытаемся запустить платежную фабрику
    //sku - артикль
    public void launchBilling(String sku)
    {
        // Precondition: the connection is set up and details for sku are already in
        // mSkuDetailsMap, since the flow parameters are built from that entry.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(mSkuDetailsMap.get(sku)).build();

        // The stored context is cast to Activity here, so GameBilling must be built with an
        // Activity to launch a purchase. The outcome arrives through the listener set in
        // billingBuilder, not from this call.
        mBillingClient.launchBillingFlow((Activity) context, billingFlowParams);
    }

    //создаём дефолтный построитель фабрики
    private void billingBuilder()
    {
        //создали построитель
        mBillingClient = BillingClient.newBuilder(context)
                //установили лисенер реакции на платеж
                .setListener(new PurchasesUpdatedListener()
                {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List <Purchase> list)
                    {
                        // An OK answer with a list sends every purchase to handlePurchase. An OK
                        // code with a null list falls through to the error message, as does every
                        // code other than USER_CANCELED.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null)
                        {
                            //если всё хорошо
                            for (Purchase purchase : list)
                                handlePurchase(purchase);
                        }
                        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
                        {
                            //если пользователь отменил платеж
                            Toast.makeText(context, context.getString(R.string.billing_canceled), Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            //если что-то пошло не так
                            Toast.makeText(context, context.getString(R.string.billing_errors), Toast.LENGTH_LONG).show();
                        }
                    }
                }).enablePendingPurchases()
                //собрали
                .build();
    }

    //получаем существующие транзакции клиента и в соответствии с ними разрешаем/запрещаем функции
    private void queryHistoryPurchaseAndUpdate()
    {
        // The purchases query returns its result directly, so the list is checked here without a
        // callback.
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
        {
            List <Purchase> list = purchasesResult.getPurchasesList();
            for (Purchase purchase : list)
            {
                // Any owned general_payment purchase sets the paid flag. An OK answer without one
                // leaves the stored flag unchanged, and hint packs are not credited here.
                if (purchase.getSku().equals(sku_GeneralPayment))
                {
                    payGeneralComplete();
                }
            }
        }
        else
        {
            // Only a failed query clears the paid flag, through enableAds.
            enableAds();
        }
    }

    //дополняем mSkuDetailsMap возможными видами платежей
    private void querySkuDetails()
    {
        // Asks for details of both products in one in-app request. Entries go into mSkuDetailsMap
        // keyed by their SKU, and a failed or null answer adds nothing.
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        List <String> skuList2 = new ArrayList<>();
        skuList2.add(sku_GeneralPayment);
        skuList2.add(sku_Hints);
        builder.setSkusList(skuList2).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener()
        {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List <SkuDetails> list)
            {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null)
                    for (SkuDetails skuDetails : list)
                        mSkuDetailsMap.put(skuDetails.getSku(), skuDetails);
            }
        });

    }

    //если платеж успешен - работаем с платежью
    private void handlePurchase(Purchase purchase)
    {
        // Only PURCHASED purchases are processed; PENDING ones only get a message and other states
        // are ignored.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
        {
            switch (purchase.getSku())
            {
                case sku_GeneralPayment:
                    // The general payment is acknowledged once, and
                    // acknowledgePurchaseResponseListener writes the paid flag when that succeeds.
                    // An already acknowledged purchase therefore writes nothing from this path.
                    if (!purchase.isAcknowledged()){
                        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                                acknowledgePurchaseResponseListener);
                    }
                    break;
                case sku_Hints:
                    // The hint pack is consumed so it can be bought again, and the hints are
                    // credited in consumeResponseListener once the consume answer comes back.
                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build();
                    mBillingClient.consumeAsync(consumeParams, consumeResponseListener);
                    break;
                default:
                    break;
            }
        }
        else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING)
        {
            Toast.makeText(context, context.getString(R.string.billing_purchase_pending), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the paid flag and shows the success message only when acknowledgement returns OK.
     */
    private AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener()
    {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult)
        {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
            {
                //покупка завершена
                Toast.makeText(context, context.getString(R.string.billing_purchase_ok), Toast.LENGTH_LONG).show();
                payGeneralComplete();
            }
        }
    };

    private ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener()
    {
        @Override
        public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s)
        {
            // Each consume response adds one pack of hints and shows the success message.
            payHintPack();
            Toast.makeText(context, context.getString(R.string.billing_purchase_ok), Toast.LENGTH_LONG).show();
        }
    };

    //отмечаем основную покупку как оплаченную
    private void payGeneralComplete()
    {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(
                        context.getString(R.string.shared_pref_name),
                        Context.MODE_PRIVATE);
        //Сохраняем признак оплаты
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The general_payment key holds whether the main purchase is paid; apply writes it in the
        // background.
        editor.putBoolean("general_payment", true);
        editor.apply();
    }

    //начисляем подсказки за купленный набор
    private void payHintPack()
    {
        // Adds 50 to the stored hints count, reading a missing count as 0: a stored 20 becomes 70,
        // and a count never stored becomes 50.
        int numHint = 50;
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(
                        context.getString(R.string.shared_pref_name),
                        Context.MODE_PRIVATE);
        //Сохраняем количество подсказок
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("hints", sharedPreferences.getInt("hints", 0) + numHint);
        editor.apply();
    }

    //снимаем признак оплаты, если покупки получить не удалось
    private void enableAds()
    {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(context.getString(R.string.shared_pref_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writes false to the same general_payment key that payGeneralComplete sets to true.
        editor.putBoolean("general_payment", false);
        editor.apply();
    }
}
