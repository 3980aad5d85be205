/*
 * Retrieves the list of banner app names from the SOAP service, sending Constants.PACKAGE_NAME as
 * the apppackagename parameter, so that field must be set before the call. A fault, timeout, I/O
 * or XML error returns null. A successful call returns one string per response property.
 */
package velvelin.vidinc.adsbanner;

import android.os.AsyncTask;
import android.os.StrictMode;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

class BannerAppNamesTask extends AsyncTask<Void, Void, String[]> {


    /**
     * A permit-all policy built once when the class loads and applied at the start of every
     * doInBackground call.
     */
    static StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
            .permitAll().build();

    @Override
    protected String[] doInBackground(Void... param) {
        // Permits network access on whichever thread runs this. That is needed because
        // BannerListClient calls doInBackground on the caller's thread.
        StrictMode.setThreadPolicy(policy);
        String soapAction = "ns_applistby_apppackagename/get_app_name_listbanner";
        SoapObject request = new SoapObject("ns_applistby_apppackagename", "get_app_name_listbanner");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        PropertyInfo packageNameProperty=new PropertyInfo();
        packageNameProperty.setName("apppackagename");
        packageNameProperty.setValue(Constants.PACKAGE_NAME);
        request.addProperty(packageNameProperty);
        envelope.setOutputSoapObject(request);
        envelope.dotNet = true;

        try {

            HttpTransportSE androidHttpTransport = new HttpTransportSE("https://banner-service.example/applist/ws_applist.asmx?WSDL");
            // No timeout is given here, so the transport's default applies; a socket timeout still
            // surfaces as SocketTimeoutException and yields null.
            androidHttpTransport.call(soapAction, envelope);

            try {

                SoapObject response = (SoapObject) envelope.getResponse();
                String[] appNames= new String[response.getPropertyCount()];
                for (int i = 0; i<response.getPropertyCount(); i++){
                    // toString on each property gives its text value, and the service's property
                    // order becomes the array order.
                    appNames[i] = response.getProperty(i).toString();
                }

                return appNames;
                // we have the data we need


            } catch (SoapFault s) {


                return null;
            } catch (Exception e) {

            }

        }
        catch (SocketTimeoutException s) {

            return null;
        }

        catch (IOException | XmlPullParserException e) {

            return null;
        }
        return null;
    }
    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }
}
