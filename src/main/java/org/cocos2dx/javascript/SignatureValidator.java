/*
 * Computes the SHA-1 fingerprint of the app's first signing certificate as uppercase hex bytes
 * joined by colons, such as "0A:FF:…". It loads the package signatures, parses the first one as
 * X.509, hashes its DER encoding and formats the digest. Each checked failure prints a stack trace
 * and leaves its variable null.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignatureValidator {

	private static String byte2HexFormatted(byte[] arr) {
		StringBuilder str = new StringBuilder(arr.length * 2);
		for (int i = 0; i < arr.length; i++) {
			// toHexString sign-extends negative bytes, so (byte)0xAB gives "ffffffab", which is
			// cut to "ab"; 0x05 gives "5", which is padded to "05".
			String h = Integer.toHexString(arr[i]);
			int l = h.length();
			if (l == 1)
				h = "0" + h;
			if (l > 2)
				h = h.substring(l - 2, l);
			str.append(h.toUpperCase());
			if (i < (arr.length - 1))
				str.append(':');
		}
		return str.toString();
	}

	public static String getSHA1(Context context) {
		PackageInfo info = null;
		PackageManager pm = context.getPackageManager();
		String pkgname = context.getPackageName();
		try {

			info = pm.getPackageInfo(pkgname, PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		// Only the first signature is used.
		byte[] cert = info.signatures[0].toByteArray();
		InputStream input = new ByteArrayInputStream(cert);
		CertificateFactory cf = null;
		try {
			cf = CertificateFactory.getInstance("X509");
		} catch (Exception e) {e.printStackTrace();
		}
		X509Certificate c = null;
		try {
			c = (X509Certificate) cf.generateCertificate(input);
		} catch (Exception e) {e.printStackTrace();
		}
		String hexString = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA1");
			// The hash covers the whole encoded certificate, not only its key.
			byte[] publicKey = md.digest(c.getEncoded());
			hexString = byte2HexFormatted(publicKey);
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (CertificateEncodingException e) {
			e.printStackTrace();
		}
		return hexString;
	}
}
