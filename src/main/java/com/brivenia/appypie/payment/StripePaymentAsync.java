/*
 * Charges a card token through the Stripe Java library on a background thread and reports the
 * result to HomeActivity.cordovaWebView. doInBackground reads seven positional strings, converts
 * the amount to the currency's smallest unit, sets the global API key and creates the charge.
 * onPostExecute picks a JavaScript callback by pageType, passing the charge id on success and
 * null, blank or empty values otherwise. tokenid and pageType are written in doInBackground and
 * read later in onPostExecute.
 */
package com.brivenia.appypie.payment;

import android.os.AsyncTask;

import com.brivenia.appypie.HomeActivity;
import com.stripe.Stripe;
import com.stripe.model.Charge;

import java.util.HashMap;
import java.util.Map;

public class StripePaymentAsync extends AsyncTask<String,String,Charge>{
    /**
     * Passed to the hyperlocal callback in place of a charge id.
     */
    String tokenid;
    String pageType;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Charge doInBackground(String... params) {
        tokenid = params[0];
        String secret_key = params[1];
        String amount_t = params[2];
        String currency = params[3];
        String mail = params[4];
        String description = params[5];
        pageType = params[6];

        // Scales the amount by ×5 for MGA and MRO, ×1000 for BHD, IQD, KWD, LYD, OMR and TND, and
        // ×100 for everything else (the USD/SEK branch is identical). An amount that isn't a
        // number throws NumberFormatException.
        float fAmount;
        if(currency.equalsIgnoreCase("MGA") || currency.equalsIgnoreCase("MRO"))
            fAmount = Float.parseFloat(amount_t)*5f;
        else if(currency.equalsIgnoreCase("BHD") || currency.equalsIgnoreCase("IQD")
                || currency.equalsIgnoreCase("KWD")||currency.equalsIgnoreCase("LYD") ||
                currency.equalsIgnoreCase("OMR") || currency.equalsIgnoreCase("TND"))
            fAmount = Float.parseFloat(amount_t)*1000;
        else if(currency.equalsIgnoreCase("USD") || currency.equalsIgnoreCase("SEK")){
            fAmount = Float.parseFloat(amount_t)*100;
        }else{
            fAmount = Float.parseFloat(amount_t)*100;
        }
        // Rounding absorbs float error. For example, "12.34" USD gives 1234 and "1.5" KWD gives
        // 1500.
        int round_amount = Math.round(fAmount);
        String amount = String.valueOf(round_amount);



        // A static field, so it applies to every later Stripe call in the process until it is set
        // again.
        Stripe.apiKey = secret_key;
        Map<String, Object> chargeMap = new HashMap<>();
        chargeMap.put("amount", amount);
        chargeMap.put("currency", currency);
        chargeMap.put("source", tokenid);
        chargeMap.put("description", description);

        Charge charge=null;
        try {
            // Any exception leaves charge null, which onPostExecute treats as failure.
            charge = Charge.create(chargeMap);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("catch (Exception e)::"+e.getMessage());
        }
        return charge;
    }

    @Override
    protected void onPostExecute(Charge charge) {
        super.onPostExecute(charge);
        if (charge != null) {
            // Either "succeeded" or "paid" counts as success; a null status goes to the failure
            // branch.
            if (charge.getStatus() != null &&(charge.getStatus().equalsIgnoreCase("succeeded") || charge.getStatus().equalsIgnoreCase("paid"))){
                if (pageType.equalsIgnoreCase("customEvent")) {
                    HomeActivity.cordovaWebView
                            .loadUrl("javascript:ce_paymentCallBack('"
                                    + charge.getId() + "','stripe');");

                }else if (pageType.equalsIgnoreCase("food")){
                    HomeActivity.cordovaWebView
                            .loadUrl("javascript:foodSubmitOrderByStripe('"
                                    + charge.getId() + "');");
                }else if (pageType.equalsIgnoreCase("foodCourt")){
                    HomeActivity.cordovaWebView
                            .loadUrl("javascript:foodCourtSubmitOrderByStripe('"
                                    + charge.getId() + "');");
                } else if(pageType.equalsIgnoreCase("formbuilder"))
                {
                    HomeActivity.cordovaWebView
                            .loadUrl("javascript:stripePaymentCallbackInFormbuilder('"+charge.getId()+"');");

                }
                else if(pageType.equalsIgnoreCase("accommodation")){
                    HomeActivity.cordovaWebView
                            .loadUrl("javascript:hotelSubmitOrderByStripe('"
                                    + charge.getId() + "');");

                } else if(pageType.equalsIgnoreCase("hyperlocal")){
                    // Sends the card token rather than the charge id.
                    HomeActivity.cordovaWebView.loadUrl("javascript:stripeCallback_HyperLocal('"+tokenid+"');");

                }
                else{
                    HomeActivity.cordovaWebView
                            .loadUrl("javascript:submitOrderByStripe('"
                                    + charge.getId() + "');");
                }
            }else {
                // On a non-success status, customEvent gets a single space, hyperlocal gets an
                // empty string and the others get null.
                if (pageType.equalsIgnoreCase("customEvent")) {
                    HomeActivity.cordovaWebView
                            .loadUrl("javascript:ce_paymentCallBack(' ','stripe');");
                }else if (pageType.equalsIgnoreCase("food")){
                    HomeActivity.cordovaWebView
                            .loadUrl("javascript:foodSubmitOrderByStripe(null);");
                }else if (pageType.equalsIgnoreCase("foodCourt")){
                    HomeActivity.cordovaWebView
                            .loadUrl("javascript:foodCourtSubmitOrderByStripe(null);");
                } else if(pageType.equalsIgnoreCase("formbuilder"))
                {
                    HomeActivity.cordovaWebView
                            .loadUrl("javascript:stripePaymentCallbackInFormbuilder(null);");
                }
                else if(pageType.equalsIgnoreCase("accommodation"))
                {
                    HomeActivity.cordovaWebView
                            .loadUrl("javascript:hotelSubmitOrderByStripe(null);");
                }
                else if(pageType.equalsIgnoreCase("hyperlocal"))
                {  HomeActivity.cordovaWebView.loadUrl("javascript:stripeCallback_HyperLocal('');");

                }
                else{
                    HomeActivity.cordovaWebView
                            .loadUrl("javascript:submitOrderByStripe(null);");

                }
            }

        } else {
            // Same as the failure branch above, except that hyperlocal receives null instead of an
            // empty string.
            if (pageType.equalsIgnoreCase("customEvent")) {
                HomeActivity.cordovaWebView
                        .loadUrl("javascript:ce_paymentCallBack(' ','stripe');");
            }
            else if (pageType.equalsIgnoreCase("food")){
                HomeActivity.cordovaWebView
                        .loadUrl("javascript:foodSubmitOrderByStripe(null);");
            }
            else if (pageType.equalsIgnoreCase("foodCourt")){
                HomeActivity.cordovaWebView
                        .loadUrl("javascript:foodCourtSubmitOrderByStripe(null);");
            }else if(pageType.equalsIgnoreCase("formbuilder"))
            {
                HomeActivity.cordovaWebView
                        .loadUrl("javascript:stripePaymentCallbackInFormbuilder(null);");
            }
            else if(pageType.equalsIgnoreCase("accommodation"))
            {
                HomeActivity.cordovaWebView
                        .loadUrl("javascript:hotelSubmitOrderByStripe(null);");
            }
            else if(pageType.equalsIgnoreCase("hyperlocal"))
            {  HomeActivity.cordovaWebView.loadUrl("javascript:stripeCallback_HyperLocal(null);");

            }
            else{
                HomeActivity.cordovaWebView
                        .loadUrl("javascript:submitOrderByStripe(null);");
            }
        }
    }

}
