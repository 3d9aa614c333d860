package com.calnerix.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.calnerix.R
import com.calnerix.databinding.ActivityMainBinding
import com.calnerix.databinding.DialogAboutBinding

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding

    // From Android 13 on, reading media needs the per-type permissions instead of storage.
    private val mediaPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        arrayOf(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)
    } else {
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            updatePermissionText()
        }

    private val pickFile = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        uri?.let { startPlayer(it, false) }
    }

    private val pickFolder = registerForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        uri?.let { startPlayer(it, true) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.selectFileCard.setOnClickListener {
            pickFile.launch(arrayOf("video/*", "audio/*"))
        }
        binding.selectFolderCard.setOnClickListener {
            pickFolder.launch(null)
        }
        binding.aboutBtn.setOnClickListener {
            AlertDialog.Builder(this, R.style.Theme_CalneRix_Dialog)
                .setView(DialogAboutBinding.inflate(layoutInflater).root)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }

        if (!updatePermissionText()) {
            if (mediaPermissions.any { shouldShowRequestPermissionRationale(it) }) {
                Toast.makeText(this, R.string.storage_permission_rationale, Toast.LENGTH_LONG).show()
            }
            permissionLauncher.launch(mediaPermissions)
        }
    }

    /** Shows permissionText while a media permission is missing; returns whether all are granted. */
    private fun updatePermissionText(): Boolean {
        val granted = mediaPermissions.all {
            ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
        }
        binding.permissionText.visibility = if (granted) View.GONE else View.VISIBLE
        return granted
    }

    private fun startPlayer(uri: Uri, isFolder: Boolean) {
        startActivity(Intent(this, PlayerActivity::class.java)
            .putExtra(PlayerActivity.EXTRA_URI, uri.toString())
            .putExtra(PlayerActivity.EXTRA_IS_FOLDER, isFolder))
    }
}
