/*
 * Collects a name, an email and a description, checks them on submit, and hands them to the Gmail
 * app as a send intent addressed to the app's feedback address. init binds the views, applies
 * typefaces held in static Home fields, and wires the back and submit buttons. Submit fills
 * strName, strMail and strDesc only from valid input and calls sendMail only when all three are
 * set; the fields are cleared once the mail app has been launched.
 */
package macos.howtodraw.tattoos.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import macos.howtodraw.tattoos.R;
import macos.howtodraw.tattoos.utility.LocaleHelper;

public class Feedback extends AppCompatActivity {

    private TextView txtUserTit, txtUserMail, txtContent, txtReq;
    private Button btnBack, btn_Submit;
    private EditText et_userName, et_mail, et_Description;
    private ProgressBar progressbar;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+";
    /**
     * These values are cleared at each tap, so only what the fields hold at that tap counts.
     */
    private String strName, strMail, strDesc;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // The action bar is hidden, so btnBack is the on-screen way back.
        getSupportActionBar().hide();
        init();
    }

    private void init() {
        progressbar = findViewById(R.id.progressbar);
        txtReq = findViewById(R.id.txtReq);
        et_Description = findViewById(R.id.et_Description);
        btn_Submit = findViewById(R.id.btn_Submit);
        txtUserTit = findViewById(R.id.txtUserTit);
        txtUserMail = findViewById(R.id.txtUserMail);
        txtContent = findViewById(R.id.txtContent);
        btnBack = findViewById(R.id.btnBack);
        et_userName = findViewById(R.id.et_userName);
        et_mail = findViewById(R.id.et_mail);
        et_Description = findViewById(R.id.et_Description);

        txtUserTit.setTypeface(Home.tf_medium);
        txtUserMail.setTypeface(Home.tf_medium);
        txtContent.setTypeface(Home.tf_medium);
        txtReq.setTypeface(Home.tf_medium_nav);
        et_userName.setTypeface(Home.tf_medium);
        et_mail.setTypeface(Home.tf_medium);
        et_Description.setTypeface(Home.tf_medium);
        btn_Submit.setTypeface(Home.tf_medium_nav);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strName = strMail = strDesc = null;
                // An empty name leaves strName null.
                if (!et_userName.getText().toString().isEmpty()) {
                    strName = et_userName.getText().toString();
                }
                if (!et_mail.getText().toString().isEmpty()) {
                    if (et_mail.getText().toString().trim().matches(emailPattern)) {
                        strMail = et_mail.getText().toString();
                    } else {
                        // strMail stays null here, so the generic "fill all fields" toast follows
                        // this one.
                        Toast.makeText(getApplicationContext(), "Invalid email address", Toast.LENGTH_SHORT).show();
                    }
                }
                if (et_Description.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "enter description", Toast.LENGTH_SHORT).show();
                } else {
                    strDesc = et_Description.getText().toString();
                }
                if (strName != null && strMail != null && strDesc != null) {
                    sendMail(strName, strMail, strDesc);
                } else {
                    Toast.makeText(Feedback.this, "Please fill the all field proper", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void sendMail(String strName, String strMail, String strDesc) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setData(Uri.parse("mailto:"));
        // Restricting the intent to the Gmail package means startActivity throws
        // ActivityNotFoundException when that app is absent, which the catch below turns into a
        // toast.
        i.setPackage("com.google.android.gm");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.mail_id)});
        i.putExtra(Intent.EXTRA_SUBJECT, strName);
        i.putExtra(Intent.EXTRA_TEXT, strDesc + "\n\n" + strMail);
        // setType clears the data set above, so the recipient comes only from EXTRA_EMAIL. The
        // subject carries the name and the body the description and the sender's email.
        i.setType("message/rfc822");
        try {
            startActivity(i);
            // The inputs are cleared only after the mail app has launched without throwing.
            et_userName.setText("");
            et_mail.setText("");
            et_Description.setText("");
            Log.i("Finished sending email", "");
            Toast.makeText(Feedback.this, "Thank you", Toast.LENGTH_SHORT).show();
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(Feedback.this, "There is " +
                    "no email installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
