/*
 * Requests the combined package-and-name banner list from the SOAP service for this app's package.
 * It first relaxes StrictMode on the running thread so the network call is allowed there. It
 * returns the response properties as strings, or null on a fault, timeout, transport error or
 * parse error.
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

class BannerPackagesAndNamesTask extends AsyncTask<Void, Void, String[]> {

    static StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
            .permitAll().build();

    @Override
    protected String[] doInBackground(Void... param) {
        StrictMode.setThreadPolicy(policy);
        String soapAction = "ns_applistby_apppackagename/get_app_package_and_appname_listbanner";
        SoapObject request = new SoapObject("ns_applistby_apppackagename", "get_app_package_and_appname_listbanner");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        PropertyInfo packageNameProperty=new PropertyInfo();
        packageNameProperty.setName("apppackagename");
        packageNameProperty.setValue(Constants.PACKAGE_NAME);
        request.addProperty(packageNameProperty);
        envelope.setOutputSoapObject(request);
        envelope.dotNet = true;

        try {
            // Five seconds in milliseconds. Unlike the other banner tasks, this one passes an
            // explicit timeout, so a slow server ends in SocketTimeoutException and a null result.
            int timeout = 5000;

            HttpTransportSE androidHttpTransport = new HttpTransportSE("https://banner-service.example/applist/ws_applist.asmx?WSDL",timeout);
            androidHttpTransport.call(soapAction, envelope);


            try {

                // A failed cast here, or any other exception except SoapFault, is swallowed, and
                // the method ends at the final return null.
                SoapObject response = (SoapObject) envelope.getResponse();
                String[] packagesAndNames = new String[response.getPropertyCount()];
                for (int i = 0; i < response.getPropertyCount(); i++) {
                    // Strings are copied as sent, in response order, with no splitting or pairing
                    // applied here.
                    packagesAndNames[i] = response.getProperty(i).toString();
                }

                return packagesAndNames;
                // we have the data we need


            } catch (SoapFault s) {


                return null;
            } catch (Exception e) {

            }

        } catch (SocketTimeoutException s) {

            return null;
        } catch (IOException | XmlPullParserException e) {

            return null;
        }
        return null;
    }
}
