/*
 * Sends a company's contact-us form through the shared ApiClient, passing the fields unchanged and
 * handing the answer to the caller's callback.
 */
package unnamed;

/**
 * Sends the contact-us form of a company.
 */
public class ContactApi {

    public static void submitContactForm(String company, String name, String url, String email, String intro,
                                         ResponseCallback2<? super Object> callback) {
        ApiClient.getInstance().execute(ApiClient.getInstance().getService().contactUs(company, name, url, email, intro), callback);
    }
}
