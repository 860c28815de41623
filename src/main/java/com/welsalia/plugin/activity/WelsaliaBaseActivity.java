/*
 * Base class for the payment screens. A static block loads a native library that supplies a
 * Base64-encoded RSA public key through getRSAKey. The helpers use that key to verify signatures
 * and to encrypt or decrypt with RSA/ECB/PKCS1Padding, and each one decodes the key again on every
 * call. Any exception makes them return false or an empty string. returnResult hands a trade
 * status back to the activity named in WelsaliaChannelActivity.targetActivityName.
 */
package com.welsalia.plugin.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.welsalia.plugin.util.Base64Codec;
import com.welsalia.plugin.util.RsaBlockCipher;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class WelsaliaBaseActivity extends Activity {
	static {
		// Runs when the class is first loaded, before getRSAKey can be called. If the library
		// cannot be loaded, class initialisation fails with UnsatisfiedLinkError.
		System.loadLibrary("WelsaliaEntryKey");
	}

	protected final void close() {
		finish();
	}

	/**
	 * Wraps the status in an XML reply under the extra "xml" and starts the named activity in this
	 * package. For "SUCCESS" the reply contains <trade_status>SUCCESS</trade_status>. If there is
	 * no target, or startActivity throws, the screen just finishes.
	 */
	protected final void returnResult(String status) {
		if (WelsaliaChannelActivity.targetActivityName != null)
			try {
				Intent intent = new Intent();
				intent.putExtra(
						"xml",
						"<?xml version=\"1.0\" encoding=\"UTF-8\" ?><welsalia><response><trade_status>"
								+ status + "</trade_status></response></welsalia>");
				intent.setComponent(new ComponentName(getPackageName(),
						WelsaliaChannelActivity.targetActivityName));
				startActivity(intent);
				finish();
				return;
			} catch (Exception e) {
			}
		finish();
		return;
	}

	/**
	 * Returns false for a bad signature and also when any step throws, including Base64 decoding
	 * of the key or the signature. The data is turned into bytes with the platform's default
	 * charset.
	 */
	protected final boolean verifySignature(String data, String signature) {
		boolean ret = false;
		try {
			byte[] dataByte = data.getBytes();
			byte[] keyBytes = Base64Codec.decode(getRSAKey());
			// X509EncodedKeySpec 用于构建公钥的规范
			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
			// RSA 算法指定的 密钥工厂
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			// 取公钥，生成密钥
			PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
			// 生成签名对象
			Signature sig = Signature.getInstance("");
			// 指定公钥 验证签名
			sig.initVerify(publicKey);
			// 用待验证的消息更新数据，用于验证签名
			sig.update(dataByte);
			// 验证签名是否正常
			ret = sig.verify(Base64Codec.decode(signature));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Implemented in the native library loaded above. Its result is decoded from Base64 into an
	 * X.509 public key.
	 */
	public native String getRSAKey();

	protected final String encryptWithPublicKey(String data) {
		String ret = "";
		try {
			byte[] dataByte = data.getBytes();
			byte[] keyBytes = Base64Codec.decode(getRSAKey());
			// X509EncodedKeySpec 用于构建公钥的规范
			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
			// RSA 算法指定的 密钥工厂
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			// 取公钥，生成密钥
			PublicKey pubKey = keyFactory.generatePublic(x509KeySpec);
			// RSA/ECB/PKCS1Padding 指定RSA 加解密算法、工作模式、填充方式
			Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			// 用密钥初始化Cipher 实例
			cp.init(Cipher.ENCRYPT_MODE, pubKey);
			// PKCS#1 v1.5 padding takes 11 bytes of each block. With 128-byte blocks for a
			// 1024-bit key, at most 117 input bytes fit per block, and decryption below works in
			// 128-byte units.
			dataByte = RsaBlockCipher.process(dataByte, cp, 117);
			ret = Base64Codec.encode(dataByte);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Decrypting with a public key recovers data that was encrypted with the matching private key.
	 * The plain bytes become a String in the default charset.
	 */
	protected final String decryptWithPublicKey(String encryptedData) {
		String ret = "";
		try {
			byte[] edata = Base64Codec.decode(encryptedData);
			byte[] keyBytes = Base64Codec.decode(getRSAKey());
			// X509EncodedKeySpec 用于构建公钥的规范
			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
			// RSA 算法指定的 密钥工厂
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			// 取公钥，生成密钥
			PublicKey pubKey = keyFactory.generatePublic(x509KeySpec);
			// RSA/ECB/PKCS1Padding 指定RSA 加解密算法、工作模式、填充方式
			Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			// 用密钥初始化Cipher 实例
			cp.init(Cipher.DECRYPT_MODE, pubKey);

			byte[] decryByte = RsaBlockCipher.process(edata, cp, 128);
			ret = new String(decryByte);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}
}
