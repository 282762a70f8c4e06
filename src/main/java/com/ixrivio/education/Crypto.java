/*
 * Decrypts every file in one directory into another with AES, using the bytes of the key string as
 * the key, and returns the input directory. The static dflag lets another thread stop the copy
 * loop. When dflag is false at the end, every file written to the output directory is deleted,
 * along with the directory itself.
 */
package com.ixrivio.education;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

	// Cleared to cancel decryption; the partly decrypted output is then deleted.
	static Boolean dflag;

	public static File decrypt(String key, String inpath,String outpath)
			throws IOException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException {
		String infile = inpath + "/";
		String outfile = outpath + "/";
		File input_path = new File(infile);
		Log.i("Exist", input_path.toString());
		File files[] = input_path.listFiles();
		for (int i = 0; i < files.length; i++) {
			String fname = files[i].getName();
			Log.i("fname", fname);
			FileInputStream fis = new FileInputStream(inpath + fname);

			FileOutputStream fos = new FileOutputStream(outfile+ fname, false);
			SecretKeySpec sks = new SecretKeySpec(key.getBytes(), "AES"); 
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, sks);
			CipherInputStream cis = new CipherInputStream(fis, cipher);

			int b;
			// Ciphertext is copied in chunks of up to 8 MiB (8388608 bytes); read returns -1 at
			// the end of the stream.
			byte[] d = new byte[8388608];

			// dflag is checked before each chunk, so clearing it stops the current file after the
			// chunk already being written, leaving a partial file that the cleanup below removes.
			while (dflag) {
				b = cis.read(d);
				if (b == -1)
					break;
				fos.write(d, 0, b);
			}
			fos.flush();
			fos.close();
			cis.close();

		}
		if(dflag==false)
		{
			File del_path = new File(outfile);
			if(del_path.exists())
			{
				File del_files[] = del_path.listFiles();

				for(int j=0;j<del_files.length;j++)
				{
					String filename=del_files[j].getName();

					File filetodel=new File(outfile+filename);
					filetodel.delete();
					System.out.println("Do In Background Canceled....File Deleted....");

				}
				del_path.delete();
			}
		}
		return input_path;
	}
}
