package com.beltebex.privatebutler.main.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * Popup handler that starts the camera (code 2) or the album (code 1) for the owner. The codes
 * must match CAMERA_SUCCESS and PHOTO_SUCCESS in EditSaleitemsActivity.
 */
class PhotoMenuClickListener implements View.OnClickListener {
	final EditSaleitemsActivity owner;

	PhotoMenuClickListener(EditSaleitemsActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 拍照
		case R.id.id_vf_ed_password1:
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			owner.startActivityForResult(cameraIntent, 2);
			owner.getMenuWindow().dismiss();
			break;
		// 相册选择图片
		case R.id.id_vf_ed_password2:
			Intent albumIntent = new Intent(Intent.ACTION_PICK);
			albumIntent.setType("image/*");
			owner.startActivityForResult(albumIntent, 1);
			owner.getMenuWindow().dismiss();
			break;
		default:
			break;
		}
	}
}
