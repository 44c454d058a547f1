/*
 * Shows a screen of fixed policy and app-introduction text under a toolbar that serves as the
 * action bar, and closes the screen when the toolbar's up arrow is tapped. onCreate runs the setup
 * in a required order: it inflates the layout, lets ButterKnife fill the two view fields from it,
 * installs the toolbar, configures its title and up arrow, and only then writes the text.
 * onOptionsItemSelected picks up the up-arrow press that this setup enabled. No other state is
 * shared between the two methods.
 */
package com.beltebex.two.view.policy;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseActivity;

/**
 * Screen that only displays text: it reads no intent extras, saves no instance state and loads
 * nothing over the network. Its action-bar calls come from the support library through
 * BaseActivity.
 */
public class PrivacyPolicyActivity extends BaseActivity {

    /**
     * Toolbar from the inflated layout. It is null until ButterKnife.bind runs in onCreate, so it
     * must not be touched before that call. ButterKnife writes these fields directly, so they
     * cannot be private.
     */
    @BindView(R.id.custom_toolbar)
    Toolbar customToolbar;
    /**
     * Text view that receives the whole policy string. Like the toolbar field, it is assigned only
     * by ButterKnife.bind.
     */
    @BindView(R.id.content)
    TextView content;


    /**
     * Builds the screen each time the activity is created, including after a configuration change
     * such as rotation. Because the text is set here each time, nothing about it needs to be kept
     * in the saved state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass has to run its own setup before the layout is set or the action bar is
        // used.
        super.onCreate(savedInstanceState);
        // Must come before ButterKnife.bind, which looks up the bound ids in this content view. If
        // the order were reversed, both fields would stay null and the later calls would throw.
        setContentView(R.layout.activity_privacy_policy);
        // Assigns customToolbar and content by finding R.id.custom_toolbar and R.id.content in the
        // layout set just above.
        ButterKnife.bind(this);
        // Makes the layout's toolbar act as this activity's action bar. After this,
        // getSupportActionBar returns a wrapper around that toolbar, which is why the next two
        // calls can use it.
        setSupportActionBar(customToolbar);
        // The title comes from a string resource, so it follows the device locale. The body text
        // set below is one literal and does not.
        getSupportActionBar().setTitle(R.string.privacy_policy_title);
        // Shows the up arrow. A tap on it reaches onOptionsItemSelected with the framework id
        // android.R.id.home, which is the only item that method handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Sets one string built from adjacent literals joined with plus signs. A single newline
        // starts a new line in the TextView, and a double newline leaves a blank line between
        // sections. The policy clauses come first and the app introduction follows. Editing the
        // wording means editing these literals, since none of the text is read from resources or
        // from the network.
        content.setText("You may not accept any of the following terms and conditions in order to apply for a “Manga Talk” account.\n" +
"1. Special Notice\n" +
                "“Manga Talk” agrees to provide Internet-based services (\"Web Services\") in accordance with the provisions of this Agreement and the rules of operation published from time to time, and agrees to the terms and conditions of this Agreement for the purpose of obtaining the User of the Web Services (\"User\" The prompts on the page complete all the registration procedures.\n" +
                "By clicking on the \"Register\" button during the registration process, the user fully accepts all the terms of this Agreement. These terms may be updated at any time by the owner of “Manga Talk”. Users should read the Service Agreement carefully before using the services provided by “Manga Talk”. If users do not agree with the Service Agreement and / or modify it at any time, users can take the initiative to cancel the services provided by “Manga Talk”.\n" +
                        "2. Services\n" +
                        "2.1 “Manga Talk” The specific content of the network service is provided by “Manga Talk” according to the actual situation, such as literary works reading, station news, commenting and so on. “Manga Talk” reserves the right to change, discontinue or terminate all network services at any time.\n" +
                        "2.2 “Manga Talk” In the provision of network services, may be part of the network services (such as VIP work reading) users charge a fee. In this case, “Manga Talk” will make an explicit prompt on the relevant page. If the user refuses to pay such fees, you can not use the relevant network services.\n" +
                        "2.3 Users understand that “Manga Talk” only provides the relevant network services, in addition to the related network services related equipment (such as computers, modems and other Internet-related devices, etc.) and the required costs (such as access Internet and pay for telephone charges and Internet access fees, etc.) should be the user's own burden.\n" +
                        "3. Use the rules\n" +
                        "3.1 When applying for the use of “Manga Talk” Web Services, the user must apply to “Manga Talk” for registration and provide accurate personal information. If there is any change in personal data, it must be updated in time. “Manga Talk” shall not be liable for any loss of access to the Services as a result of inaccurate data.\n" +
                        "3.2 User registration is successful, “Manga Talk” will record each user user account and the corresponding password, the user account and password by the user responsible for the custody of the user account should be responsible for all activities and events of legal responsibility.\n" +
                        "3.3 The User agrees to receive any promotional or other relevant commercial information that “Manga Talk” may send to the User by e-mail or otherwise.\n" +
                        "3.4 Users in the process of using “Manga Talk” Web Services, must follow the following principles:\n" +
                        "(A) comply with the relevant laws and regulations;\n" +
                        "(B) shall not use the Web Services System for any unlawful purpose;\n" +
                        "(C) comply with all network protocols, regulations and procedures relating to network services;\n" +
                        "(D) shall not use the “Manga Talk” Web Service System to perform any action which may adversely affect the normal operation of the Internet;\n" +
                        "(E) shall not transmit any harassing, abusive, abusive, intimidating, vulgar, obscene or any other unlawful information material using the “Manga Talk” Web Services System;\n" +
                        "(F) shall not use the “Manga Talk” Web Service System for any behavior that is detrimental to “Manga Talk”;\n" +
                        "(G) shall take the communication channels provided by the relevant agencies for the services, products and business consultancy of “Manga Talk” and cooperative business partners, and shall not publish negative publicity about “Manga Talk” and related services in public places.\n" +
                        "(H) If any illegal use of user accounts or account security vulnerabilities, should immediately notify “Manga Talk”.\n" +
                        "4. Content ownership\n" +
                        "4.1 “Manga Talk” Web services may include: text, software, sound, pictures, video, graphics and so on. All of these contents are protected by copyright law, trademark law and other property ownership laws.\n" +
                        "4.2 The User may use such Content only after obtaining written authorization from “Manga Talk” or other relevant rights holders.\n" +
                        "4.3“Manga Talk” only provides the business of the manga reminder, “Manga Talk” provides the text, pictures, etc., can not copy, recreate the content, or create content-related derivative products.\n" +
                        "5. Privacy protection\n" +
                        "5.1 Protecting the privacy of users, especially minors, is a fundamental policy of “Manga Talk”, so if a parent (guardian) wishes to have minors (especially children under the age of 10) to use the service, parents (guardians) ) In the name of the application for registration, in accepting the service, should be the legal guardian status to determine whether the service is in line with minors. “Manga Talk” undertakes not to provide user registration information to third parties (other than those listed in 5.2) nor to non-public content stored on “Manga Talk” when users use the Web Services, except in the following cases:\n" +
                        "(A) prior authorization of the user;\n" +
                        "(B) in accordance with the relevant laws and regulations;\n" +
                        "(C) in accordance with the requirements of the relevant government departments;\n" +
                        "(D) to safeguard the interests of the public;\n" +
                        "(E) To maintain the legitimate rights and interests of “Manga Talk”.\n" +
                        "5.2 “Manga Talk” may cooperate with third parties to provide the relevant network services to the user. In this case, if the third party agrees to bear the same responsibility for protecting the user's privacy as Manga, “Manga Talk” may provide the user's registration information, To the third party.\n" +
                        "5.3 Without the disclosure of individual user privacy data, “Manga Talk” has the right to conduct technical analysis of the entire user database and commercial analysis of the user database has been analyzed, the use of. Although “Manga Talk” has made great efforts to protect the privacy of users, there is no guarantee that the existing security measures will make the technical information of users free from any loss.\n" +
                        "6. Disclaimer\n" +
                        "6.1 “Manga Talk” The owner does not guarantee the following:\n" +
                        "(A) This Service will meet your requirements.\n" +
                        "(B) The Service will be uninterrupted, timely, secure, or error-free.\n" +
                        "(C) “Manga Talk” shall endeavor to ensure the integrity of the Serial Works, but NOBRA shall not be liable to the user for any serialization of the work that can not be continued due to the author or any other cause beyond the control of “Manga Talk”.\n" +
                        "(D) “Manga Talk” reserves the right to suspend the use of the account in the event of any damage to, or damage to, the “Manga Talk” Service.\n" +
                        "6.2 Users expressly agree that their use of “Manga Talk” network services will be entirely at their own risk; its use of “Manga Talk” network services arising from all the consequences borne by itself, “Manga Talk” the user does not bear any responsibility.\n" +
                        "7. Service change, interruption or termination\n" +
                        "7.1 “Manga Talk” will notify you as much as possible of the need to suspend network services for system maintenance or upgrades.\n" +
                        "7.2 “Manga Talk” shall have the right to discontinue or terminate the provision of the Network Services to the User at any time without notice to the User in the event of any of the following:\n" +
                        "(A) The personal data provided by the User is untrue;\n" +
                        "(B) The User violates the usage rules set forth in this Agreement.\n" +
                        "7.3 Except as described in the preceding paragraph, “Manga Talk” reserves the right to discontinue or terminate any part or all of the Network Services at any time without prior notice to the User, and for any loss or damage resulting from the discontinuance or termination of all Services, The user or any third party assumes any responsibility.\n" +
                        "8. Compensation for breach of contract\n" +
                        "User agrees to indemnify and defend the interests of “Manga Talk” and other Users, and damages to “Manga Talk” or any other third party as a result of User's violation of applicable laws, regulations or any provision of this Agreement, and User agrees to indemnify and hold harmless reparation Liberty.\n" +
                        "9. Jurisdiction\n" +
                        "9.1 The creation, enforcement and interpretation of this Agreement and the resolution of the dispute shall be governed by the law of the location of the owner of “Manga Talk”.\n" +
                        "9.2 In the event of any dispute between the parties concerning the content of this Agreement or its implementation, the Parties shall endeavor to settle the dispute in an amicable manner and, if the negotiation fails, any party shall bring a lawsuit to the People's Court of “Manga Talk” owner.\n" +
                        "10. Notification and Service\n" +
                        "All notices under this Agreement may be made by way of important page announcements, e-mails or regular mail transmissions, which are deemed to have been delivered to the addressee at the date of dispatch.\n" +
                        "11. Advertisements\n" +
                        "Google, as a third party vendor, uses cookies to serve ads on your site. Google's use of the DART cookie enables it to serve ads to your users based on their visit to your sites and other sites on the Internet. Users may opt out of the use of the DART cookie by visiting the Google ad and content network privacy policy.\n\n" +
                        "We allow third-party companies to serve ads and/or collect certain anonymous information when you visit our web site. These companies may use non-personally identifiable information (e.g., click stream information, browser type, time and date, subject of advertisements clicked or scrolled over) during your visits to this and other Web sites in order to provide advertisements about goods and services likely to be of greater interest to you. These companies typically use a cookie or third party web beacon to collect this information. To learn more about this behavioral advertising practice or to opt-out of this type of advertising, you can visit http://www.networkadvertising.org/managing/opt_out.asp.\n" +
                        "12. Other provisions\n" +
                        "12.1 This Agreement constitutes the entire agreement between the parties with respect to the matters contemplated by this Agreement and other related matters, and no rights to the parties hereto are hereby granted except as provided in this Agreement.\n" +
                        "12.2 If any provision of this Agreement is for any reason wholly or partly invalid or unenforceable, the remaining provisions of this Agreement shall remain in force and binding.\n" +
                        "12.3 The headings in this Agreement are for convenience only and do not have legal or contractual effect.\n" +
                        "12.4 This Agreement shall enter into force on 1 January 2017.\n" +
                        "\n\nApp Introduction\n\n" +
                        "Discover,Bookshelf,Discover, Read, and Download thousands of manga for FREE!\n" +
                        "The whole experience is esay and fast!\n\n" +
                        "DISCOVER\n" +
                        "- Browse thousands of manga from 26 sources, in 6 languages\n" +
                        "- Get recommended manga based on what you read\n" +
                        "- See what others are reading and what is popular on Manga Talk\n" +
                        "- View related manga of the current manga you are reading\n\n" +
                        "Bookhelf And History\n" +
                        "- Follow your favorite books\n" +
                        "- Notification when your favorite books updated!\n" +
                        "- One account for all your iPhone, iPad,iTouch and Android device!\n\n" +
                        "READ\n" +
                        "- Specially-made viewer deliver the best manga reading experience\n" +
                        "- 2 reading mode: Horizontal, Vertical\n" +
                        "- Advanced Settings accessible right in the viewer for deep customization\n" +
                        "- While reading online, the next page will automatically be downloaded in the background\n" +
                        "- Smart speed optimizer to save battery & data usage\n\n\n" +
                        "Features\n" +
                        "- Push Notification: get instantly notified when your favorite manga has new chapters\n" +
                        "- Favorites: Manage manga that you love\n" +
                        "- History: Pick up where you left off from your reading history\n" +
                        "- Continuous Reading: Start on one device, finish on another seamlessly\n" +
                        "- Manga Rock Cloud: backup & restore all your data for multi-device usage\n\n" +
                        "DISCLAIMER\n" +
                        "I am just a easy tool for reading. Due to copyrights, not all manga are available for users!\n" +
                        "If you are the copyright owner of the source manga and copyright restrictions, please send your proof to my email.I will remove it if your proof is full!");

    }


    /**
     * Handles taps on action-bar items. Only the up arrow enabled in onCreate gets special
     * handling here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Compares the tapped item's id against the ids this screen handles. Any other id falls
        // through the switch without action.
        switch (item.getItemId()) {
            // android.R.id.home is the id the framework gives the up arrow. It is not an id from
            // this app's own resources.
            case android.R.id.home:
                // Closes this activity, which returns the user to the screen below it in the back
                // stack. It does not start any parent activity.
                finish();
                // Leaves the switch and falls through to the superclass call instead of returning
                // true here. So the superclass still sees the home item after finish has been
                // requested.
                break;
        }
        // The result comes from the superclass for every item, the home item included. Items other
        // than home are passed on untouched, so menu handling in BaseActivity or the framework
        // still works for them.
        return super.onOptionsItemSelected(item);
    }
}
