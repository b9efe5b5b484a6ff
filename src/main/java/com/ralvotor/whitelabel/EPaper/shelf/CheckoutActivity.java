package com.ralvotor.whitelabel.EPaper.shelf;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loksatta.epaper.R;

/**
 * STAND-IN for the checkout (payment) screen that the title screen opens after an issue or plan was
 * put in the cart. Payment needs a billing service that can't be had here, so this checkout always
 * answers unpaid: it says that payment is not available, returns RESULT_CANCELED, and no issue is
 * unlocked.
 */
public class CheckoutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        setResult(RESULT_CANCELED);
        TextView messageView = (TextView) findViewById(R.id.tv_checkout_message);
        messageView.setText("Payment is not available. Your order has not been paid.");
        Button closeButton = (Button) findViewById(R.id.btn_checkout_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
