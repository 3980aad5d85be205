/*
 * Fetches banner app descriptions from a SOAP web service, sending the app's package name, and
 * returns one string per property of the response, or null on failure.
 */
package velvelin.vidinc.adsbanner;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

class BannerAppDescriptionsTask extends AsyncTask<Void, Void, String[]> {
    @Override
    protected String[] doInBackground(Void... param) {
        String soapAction = "ns_applistby_apppackagename/get_app_desc_listbanner";
        SoapObject request = new SoapObject("ns_applistby_apppackagename", "get_app_desc_listbanner");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        PropertyInfo packageNameProperty=new PropertyInfo();
        packageNameProperty.setName("apppackagename");
        packageNameProperty.setValue(Constants.PACKAGE_NAME);
        request.addProperty(packageNameProperty);
        envelope.setOutputSoapObject(request);
        // With dotNet set, ksoap2 encodes the request in the form .NET web services expect; the
        // package name goes out as the apppackagename parameter.
        envelope.dotNet = true;

        try {

            HttpTransportSE androidHttpTransport = new HttpTransportSE("https://banner-service.example/applist/ws_applist.asmx?WSDL");
            androidHttpTransport.call(soapAction, envelope);

            try {

                // The cast fails if the response is not a complex object. That exception, like any
                // other here except SoapFault, is swallowed, and the method ends at the final
                // return null.
                SoapObject response = (SoapObject) envelope.getResponse();
                // An empty response gives an empty array, not null, so callers can tell an empty
                // list from a failed call.
                String[] appDescriptions = new String[response.getPropertyCount()];
                for (int i = 0; i < response.getPropertyCount(); i++) {
                    appDescriptions[i] = response.getProperty(i).toString();
                }

                return appDescriptions;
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
